/*
 * A service whose binder holds one partial wake lock. onStartCommand reads the saved call setting
 * and takes the lock only for type "2", bound clients can take or drop it through CallInterface,
 * and onDestroy releases it.
 */
package com.example.phone.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.example.phone.bean.UserConfig;
import com.example.phone.callback.CallInterface;

/**
 * Backend-controlled calling (call_type_sel "2"): while it is on, a partial wake lock keeps the phone awake so the calls the backend places reach it with the screen locked.
 */
public class LockService extends Service {
    private PowerManager.WakeLock wakeLock;
    private final CallBinder binder = new CallBinder();

    class CallBinder extends Binder implements CallInterface {
        @Override
        public void start_call() {
            // The lock is created once and then reused. The isHeld checks keep acquire and release
            // from stacking on a reference-counted lock.
            if (wakeLock == null) {
                wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "phone:call");
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }

        @Override
        public void stop_call() {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserConfig userConfig = UserConfig.instance();
        userConfig.getCall_setting(this);
        if ("2".equals(userConfig.call_type_sel)) {
            binder.start_call();
        }
        // START_STICKY lets the system restart the service after it is killed, which checks the
        // setting and takes the lock again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder, so they share one lock.
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.stop_call();
        super.onDestroy();
    }
}
