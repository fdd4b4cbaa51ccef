// Stand-in for the HMS instance id: getToken gives this app a push token, kept in its preferences, and hands a new one to the app's HmsMessageService.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) { this.context = context.getApplicationContext(); }

    public static HmsInstanceId getInstance(Context context) { return new HmsInstanceId(context); }

    public String getToken(String appId, String scope) throws Exception {
        // An empty appId throws IllegalArgumentException here, whereas HMS reports a failed
        // getToken with ApiException.
        if (TextUtils.isEmpty(appId)) throw new IllegalArgumentException("appId为空");
        SharedPreferences sp = context.getSharedPreferences("hms", Context.MODE_PRIVATE);
        String token = sp.getString(appId + scope, null);
        if (token == null) {
            // The token is a random id made on the device and kept per appId and scope, where HMS
            // gets it from its push servers.
            token = UUID.randomUUID().toString().replace("-", "");
            for (ServiceInfo s : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services) {
                if (HmsMessageService.class.isAssignableFrom(Class.forName(s.name, false, context.getClassLoader()))) {
                    context.startService(new Intent().setClassName(context, s.name).putExtra("token", token));
                }
            }
            sp.edit().putString(appId + scope, token).apply();
        }
        return token;
    }
}
