/*
 * Places a SIP call through the Linphone core and shows the call's progress in the call_state
 * text. initView fills in the name and number, takes the core, adds the listener, then calls
 * invite and keeps the call it returns. The listener reacts only to that call and finishes the
 * screen on Error or CallEnd. onDestroy is reached by hang-up, by back or by that finish; it
 * removes the listener and terminates the call.
 */
package com.example.phone.activity;

import android.view.View;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.tools.Utils;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListenerBase;

/**
 * 流量通话: calls the "phone_num" extra through the SIP core, on the same screen as OutCallActivity
 * ("name" and the "phone" extra shown), follows the call's state and closes when it ends. Hanging
 * up or leaving the screen ends the call.
 */
public class InCallActivity extends BaseActivity {
    private TextView call_state;
    private LinphoneCore lc;
    private LinphoneCall call;
    /**
     * Callbacks arrive here for every call on the core, and comparing c with the field by
     * reference drops the ones for other calls. Any state not listed in the switch shows the
     * calling text.
     */
    private final LinphoneCoreListenerBase listener = new LinphoneCoreListenerBase() {
        @Override
        public void callState(LinphoneCore core, LinphoneCall c, LinphoneCall.State state, String message) {
            if (c != call) {
                return;
            }
            switch (state) {
                case OutgoingRinging:
                    call_state.setText("对方响铃中...");
                    break;
                case Connected:
                case StreamsRunning:
                    call_state.setText("通话中");
                    break;
                case Error:
                case CallEnd:
                    call_state.setText("通话结束");
                    finish();
                    break;
                default:
                    call_state.setText("正在呼叫...");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.outcall;
    }

    @Override
    protected void initView() {
        ((TextView) find_ViewById(R.id.call_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) find_ViewById(R.id.call_num)).setText(Utils.get_phone(getIntent().getStringExtra("phone")));
        call_state = find_ViewById(R.id.call_state);
        find_ViewById(R.id.outcall_hangup).setOnClickListener(this);
        // This is null when the manager has been destroyed. In that case the screen closes before
        // any listener is added, which is why onDestroy checks lc.
        lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null) {
            toast("流量电话未登录成功，请退出重试...");
            finish();
            return;
        }
        lc.addListener(listener);
        try {
            // The address passed to invite comes from the "phone_num" extra, not from the "phone"
            // extra shown on screen.
            call = lc.invite(getIntent().getStringExtra("phone_num"));
        } catch (LinphoneCoreException e) {
            toast(e.getMessage());
            finish();
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void viewClick(View view) {
        if (view.getId() == R.id.outcall_hangup) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every close path; lc is null only when the core was unavailable in initView.
        if (lc != null) {
            lc.removeListener(listener);
            lc.terminateCall(call);
        }
        super.onDestroy();
    }
}
