// Stand-in for the SIP provider's account-server listener.
package org.linphone.xmlrpc;

public class XmlRpcListenerBase {
    public void onTrialAccountFetched(boolean trial) {
    }

    public void onAccountExpireFetched(String expire) {
    }

    public void onError(String response) {
    }
}
