// Stand-in for the SIP engine's factory.
package org.linphone.core;

public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory instance = new LinphoneCoreFactory();

    public static LinphoneCoreFactory instance() { return instance; }

    /**
     * Ignores both arguments, which the engine uses.
     */
    public LinphoneAccountCreator createAccountCreator(LinphoneCore lc, String xmlrpcUrl) { return new LinphoneAccountCreator(); }

    public LinphoneAddress createLinphoneAddress(String uri) throws LinphoneCoreException { return new LinphoneAddress(uri); }
}
