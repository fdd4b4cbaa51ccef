// Stand-in for the SIP engine's logger.
package org.linphone.mediastream;

public class Log {
    public static void e(Throwable t) { android.util.Log.e("Linphone", t.getMessage(), t); }
}
