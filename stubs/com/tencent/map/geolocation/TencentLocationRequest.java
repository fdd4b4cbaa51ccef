// Stand-in for the Tencent location SDK's request: the interval between fixes, whether a cached fix may answer first, and whether the address is wanted (level above 0).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval;
    boolean allowCache;
    int level;

    public static TencentLocationRequest create() { return new TencentLocationRequest(); }

    public void setRequestLevel(int level) { this.level = level; }

    public void setAllowCache(boolean allowCache) { this.allowCache = allowCache; }

    public void setInterval(long interval) { this.interval = interval; }

    // Fixes here carry no direction.
    public void setAllowDirection(boolean allowDirection) {
    }
}
