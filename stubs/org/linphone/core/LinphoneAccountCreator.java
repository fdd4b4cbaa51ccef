// Stand-in for the SIP engine's account creator; the app only sets its domain and creates no account with it.
package org.linphone.core;

public class LinphoneAccountCreator {
    public void setDomain(String domain) {
    }
}
