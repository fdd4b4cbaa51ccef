// Stand-in for the SIP engine's helpers.
package org.linphone;

public class LinphoneUtils {
    // "sip:user@domain" -> "user"
    public static String getDisplayableUsernameFromAddress(String address) {
        if (address == null) return null;
        if (address.startsWith("sip:")) address = address.substring(4);
        int at = address.indexOf('@');
        return at < 0 ? address : address.substring(0, at);
    }
}
