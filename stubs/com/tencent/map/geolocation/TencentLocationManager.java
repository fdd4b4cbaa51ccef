// Stand-in for the Tencent location SDK's manager: takes fixes from android.location.LocationManager and looks up their address with android.location.Geocoder.
package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Context context;
    private final LocationManager lm;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> active = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        // One manager for the application; a new application (as each test starts one) gets its own.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new TencentLocationManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Failures come back only through the listener here (error 1 when no provider is enabled),
     * unlike the Tencent SDK, whose requestLocationUpdates returns an int code when registration
     * fails.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        removeUpdates(listener);
        String provider = lm.getBestProvider(new Criteria(), true);
        if (provider == null) {
            listener.onLocationChanged(null, 1, "定位服务未开启");
            return;
        }
        LocationListener l = location -> locate(location, request.level, listener);
        lm.requestLocationUpdates(provider, request.interval, 0, l, Looper.getMainLooper());
        active.put(listener, l);
        Location last = request.allowCache ? lm.getLastKnownLocation(provider) : null;
        if (last != null) locate(last, request.level, listener);
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener l = active.remove(listener);
        if (l != null) lm.removeUpdates(l);
    }

    // The address lookup may block on the network, so it runs on its own thread.
    private void locate(Location location, int level, TencentLocationListener listener) {
        new Thread(() -> {
            Address address = null;
            String error = null;
            if (level > 0 && Geocoder.isPresent()) {
                try {
                    List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) address = list.get(0);
                } catch (IOException e) {
                    error = "地址解析失败：" + e.getMessage();
                }
            }
            TencentLocation result = new TencentLocation(location, address);
            String reason = error;
            main.post(() -> {
                if (active.containsKey(listener)) listener.onLocationChanged(result, reason == null ? 0 : 1, reason == null ? "OK" : reason);
            });
        }).start();
    }
}
