// Stand-in for the Xiaomi push client: registration gives this app a device id, kept in its preferences, and hands the "register" result to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        final Context app = context.getApplicationContext();
        final MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage("register", null, 1);
        } else {
            SharedPreferences sp = app.getSharedPreferences("mipush", Context.MODE_PRIVATE);
            String regId = sp.getString(appId, null);
            if (regId == null) {
                // The regId is a random id made on the device and kept per appId, where MiPush
                // gets it from its servers.
                regId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(appId, regId).apply();
            }
            result = new MiPushCommandMessage("register", Collections.singletonList(regId), 0);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                for (ActivityInfo r : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
                    Class<?> c = Class.forName(r.name, false, app.getClassLoader());
                    // Each receiver gets the result by a direct onReceive call, not by a
                    // broadcast.
                    if (PushMessageReceiver.class.isAssignableFrom(c)) {
                        ((PushMessageReceiver) c.newInstance()).onReceive(app, new Intent().putExtra("command", result));
                    }
                }
                Logger.log("register: " + result.getResultCode(), null);
            } catch (Exception e) {
                Logger.log("register failed", e);
            }
        });
    }
}
