// Stand-in for the SIP engine's address: "sip:user@domain".
package org.linphone.core;

public class LinphoneAddress {
    public enum TransportType { LinphoneTransportUdp }

    private final String userName, domain;

    /**
     * Only sip:user@domain parses here; the engine also parses sips:.
     */
    LinphoneAddress(String uri) throws LinphoneCoreException {
        int at = uri.indexOf('@');
        if (!uri.startsWith("sip:") || at < 5 || at == uri.length() - 1) throw new LinphoneCoreException("无效的SIP地址：" + uri);
        userName = uri.substring(4, at);
        domain = uri.substring(at + 1);
    }

    public String getUserName() { return userName; }


    public String asString() { return "sip:" + userName + "@" + domain; }
}
