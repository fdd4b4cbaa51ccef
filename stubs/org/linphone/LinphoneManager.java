// Stand-in for the SIP engine's manager: holds the core while LinphoneService runs.
package org.linphone;

import org.linphone.core.LinphoneCore;

public class LinphoneManager {
    private static LinphoneManager instance;
    private final LinphoneCore lc = new LinphoneCore();

    static synchronized void createAndStart() { instance = new LinphoneManager(); }

    static synchronized void destroy() { instance = null; }

    public static synchronized LinphoneManager getInstance() {
        if (instance == null) throw new RuntimeException("LinphoneManager 尚未创建");
        return instance;
    }

    public static synchronized LinphoneCore getLc() { return getInstance().lc; }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() { return instance == null ? null : instance.lc; }

    // There is no presence server here: nothing to subscribe to or publish.
    public void subscribeFriendList(boolean enabled) {
    }

    public void changeStatusToOnline() {
    }
}
