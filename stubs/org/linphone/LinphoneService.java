// Stand-in for the SIP engine's service: ready once created, it starts the core and stops it when destroyed.
package org.linphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public class LinphoneService extends Service {
    private static volatile LinphoneService instance;

    public static boolean isReady() { return instance != null; }

    public static LinphoneService instance() {
        if (instance == null) throw new RuntimeException("LinphoneService 尚未启动");
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Here createAndStart only makes a new manager holding an empty stub core, so no SIP
        // engine is started, unlike Linphone.
        LinphoneManager.createAndStart();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    public void displayInappNotification(String text) { Toast.makeText(this, text, Toast.LENGTH_LONG).show(); }
}
