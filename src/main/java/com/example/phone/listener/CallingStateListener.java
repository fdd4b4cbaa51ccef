/*
 * Wraps the telephony service's call-state callbacks behind a small listener interface. Each
 * instance owns one PhoneStateListener, which forwards state and number to whatever
 * OnCallStateChangedListener is set when the call arrives. startListener registers it and records
 * it in a static list shared by all instances. stopListener on any instance unregisters every
 * recorded listener and empties the list.
 */
package com.example.phone.listener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the phone's call state (TelephonyManager.CALL_STATE_*) to its listener. stopListener stops every started one.
 */
public class CallingStateListener {
    /**
     * Static, so one instance can stop listeners started by others.
     */
    private static final List<PhoneStateListener> started = new ArrayList<>();
    private TelephonyManager telephonyManager;
    private OnCallStateChangedListener onCallStateChangedListener;
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // States arriving before a listener is set are dropped.
            if (onCallStateChangedListener != null) {
                onCallStateChangedListener.onCallStateChanged(state, phoneNumber);
            }
        }
    };

    public interface OnCallStateChangedListener {
        void onCallStateChanged(int state, String incomingNumber);
    }

    public CallingStateListener(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void setOnCallStateChangedListener(OnCallStateChangedListener listener) {
        onCallStateChangedListener = listener;
    }

    /**
     * Without the phone-state permission no state is passed on.
     */
    public void startListener() {
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // Returning here keeps a listener that never registered out of the started list.
            return;
        }
        // The check keeps one entry per listener when startListener is called again.
        if (!started.contains(phoneStateListener)) {
            started.add(phoneStateListener);
        }
    }

    public void stopListener() {
        for (PhoneStateListener l : started) {
            telephonyManager.listen(l, PhoneStateListener.LISTEN_NONE);
        }
        started.clear();
    }
}
