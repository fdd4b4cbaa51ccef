// Stand-in for the SIP engine's core: accounts with a password or ha1 register, one call at a time is answered 3 s after it rings and lasts until terminateCall; every state goes to the listeners on the main thread.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneCore {
    public enum RegistrationState { RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LinphoneCoreListenerBase> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneProxyConfig> proxies = new ArrayList<>();
    private LinphoneProxyConfig defaultProxy;
    private LinphoneCall call;

    public void addListener(LinphoneCoreListenerBase listener) { listeners.add(listener); }

    public void removeListener(LinphoneCoreListenerBase listener) { listeners.remove(listener); }

    public List<LinphoneProxyConfig> getProxyConfigList() { return proxies; }

    public LinphoneProxyConfig getDefaultProxyConfig() { return defaultProxy; }

    public void setDefaultProxyConfig(LinphoneProxyConfig proxy) { defaultProxy = proxy; }

    public void addProxyConfig(LinphoneProxyConfig proxy) {
        proxies.add(proxy);
        register(proxy);
    }

    public void removeProxyConfig(LinphoneProxyConfig proxy) {
        if (!proxies.remove(proxy)) return;
        if (proxy == defaultProxy) defaultProxy = null;
        report(proxy, RegistrationState.RegistrationCleared, "已注销");
    }

    public void refreshRegisters() {
        for (LinphoneProxyConfig proxy : proxies) register(proxy);
    }

    // There is no sound device to calibrate.
    public boolean needsEchoCalibration() { return false; }

    /**
     * Nothing is sent to a server here: any password or ha1 registers successfully, unlike the
     * engine's SIP REGISTER exchange.
     */
    private void register(LinphoneProxyConfig proxy) {
        report(proxy, RegistrationState.RegistrationProgress, "注册中");
        if (!TextUtils.isEmpty(proxy.password) || !TextUtils.isEmpty(proxy.ha1)) {
            report(proxy, RegistrationState.RegistrationOk, "注册成功");
        } else {
            report(proxy, RegistrationState.RegistrationFailed, "注册失败：缺少密码");
        }
    }

    private void report(LinphoneProxyConfig proxy, RegistrationState state, String message) {
        main.post(() -> {
            proxy.state = state;
            for (LinphoneCoreListenerBase l : listeners) l.registrationState(this, proxy, state, message);
        });
    }

    /**
     * No INVITE goes out; the call follows a fixed script that connects 4 s after invite, whereas
     * the engine's states follow the remote side.
     */
    public LinphoneCall invite(String number) throws LinphoneCoreException {
        if (defaultProxy == null || defaultProxy.state != RegistrationState.RegistrationOk) throw new LinphoneCoreException("账号未注册");
        if (call != null) throw new LinphoneCoreException("已有通话");
        call = new LinphoneCall();
        callState(call, LinphoneCall.State.OutgoingInit, 0);
        callState(call, LinphoneCall.State.OutgoingProgress, 100);
        callState(call, LinphoneCall.State.OutgoingRinging, 1000);
        callState(call, LinphoneCall.State.Connected, 4000);
        callState(call, LinphoneCall.State.StreamsRunning, 4000);
        return call;
    }


    public void terminateCall(LinphoneCall c) {
        if (c == null || c != call) return;
        main.removeCallbacksAndMessages(c);
        call = null;
        callState(c, LinphoneCall.State.CallEnd, 0);
    }

    private void callState(LinphoneCall c, LinphoneCall.State state, long delay) {
        main.postAtTime(() -> {
            c.state = state;
            for (LinphoneCoreListenerBase l : listeners) l.callState(this, c, state, state.name());
        }, c, SystemClock.uptimeMillis() + delay);
    }
}
