// Stand-in for the SIP engine's error.
package org.linphone.core;

public class LinphoneCoreException extends Exception {
    public LinphoneCoreException(String message) { super(message); }
}
