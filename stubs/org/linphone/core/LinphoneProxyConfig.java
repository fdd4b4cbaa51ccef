// Stand-in for the SIP engine's account: identity, credentials and registration state.
package org.linphone.core;

public class LinphoneProxyConfig {
    private final LinphoneAddress address;
    public final String password, ha1;
    LinphoneCore.RegistrationState state;

    public LinphoneProxyConfig(LinphoneAddress address, String password, String ha1) {
        this.address = address;
        this.password = password;
        this.ha1 = ha1;
    }

    public LinphoneAddress getAddress() { return address; }
}
