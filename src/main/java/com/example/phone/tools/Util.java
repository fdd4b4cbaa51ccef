/*
 * Both entry points build an Intent and pass it to open. open copies every query parameter of the
 * link into a string extra, resolves the link's path to a class under com.example.phone.activity,
 * and starts that class.
 */
package com.example.phone.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * In-app links: "Activity_Name" or "Activity_Name?key=value&..." opens that screen of the activity package with the query as string extras.
 */
public class Util {

    public static void getUrl(Context context, String url) {
        open(context, url, new Intent());
    }

    public static void getPushUrl(Context context, String router, String cname, String id, String phone, String order) {
        // Query parameters are copied after these extras, so a parameter named id or phone
        // replaces the pushed value.
        open(context, router, new Intent().putExtra("cname", cname).putExtra("id", id).putExtra("phone", phone).putExtra("order", order));
    }

    private static void open(Context context, String url, Intent intent) {
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            for (String key : uri.getQueryParameterNames()) {
                intent.putExtra(key, uri.getQueryParameter(key));
            }
            // For "Task_Activity?id=5", getPath is "Task_Activity". An unknown class makes
            // startActivity throw, which is caught and printed.
            intent.setClassName(context, "com.example.phone.activity." + uri.getPath());
            if (!(context instanceof Activity)) {
                // A context that is not an Activity needs a new task to start an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
