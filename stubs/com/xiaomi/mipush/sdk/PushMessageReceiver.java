// Stand-in for the Xiaomi push SDK's receiver: hands a command result, or a message that arrived,
// was clicked in the notification bar or passed through (extra "kind"), to the callbacks the app overrides.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        MiPushMessage m = (MiPushMessage) intent.getSerializableExtra("message");
        if (m != null) {
            String kind = intent.getStringExtra("kind");
            if ("clicked".equals(kind)) onNotificationMessageClicked(context, m);
            else if ("arrived".equals(kind)) onNotificationMessageArrived(context, m);
            else onReceivePassThroughMessage(context, m);
            return;
        }
        MiPushCommandMessage message = (MiPushCommandMessage) intent.getSerializableExtra("command");
        if ("register".equals(message.getCommand())) onReceiveRegisterResult(context, message);
        onCommandResult(context, message);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
