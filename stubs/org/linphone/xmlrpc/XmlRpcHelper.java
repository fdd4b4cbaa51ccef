// Stand-in for the SIP provider's account-server client: there is no account server here, so every request reports an error.
package org.linphone.xmlrpc;

public class XmlRpcHelper {
    public void isTrialAccountAsync(XmlRpcListenerBase listener, String username, String ha1) {
        listener.onError("没有账号服务器");
    }

    public void getAccountExpireAsync(XmlRpcListenerBase listener, String username, String ha1) {
        listener.onError("没有账号服务器");
    }
}
