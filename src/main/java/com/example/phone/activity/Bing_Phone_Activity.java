/*
 * Shows the phone number stored in UserConfig and lets the user request an SMS code for it. It
 * then posts that number with the typed code to the account "bindphone" endpoint and closes the
 * screen when the server answers 200. getLayoutId sets instance and userConfig, and initView reads
 * userConfig.phone, so getLayoutId must run before initView. The get_code button and
 * VarCodeCountDownTimer share state: getCode disables the button and starts a 120-second
 * countdown, and either the timer's onFinish or a failed send makes the button clickable again.
 */
package com.example.phone.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Bing_Phone_Activity extends BaseActivity {
    /**
     * Lets the anonymous callbacks pass this activity as the context, for example to
     * showPrograssDialog.
     */
    private Bing_Phone_Activity instance;
    private TextView get_code,tx_bind,tx_phone;
    private EditText edit_code;
    private UserConfig userConfig;
    @Override
    protected int getLayoutId() {
        // Assigned here, not in initView, because initView already needs userConfig to fill
        // tx_phone.
        instance = this;
        userConfig = UserConfig.instance();
        return R.layout.bind_phone_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // 120000 ms in total with 1000 ms ticks, so the label starts at about 120 and drops by one
        // each second. The timer is created here so that getCode and onDestroy always find it set.
        mVarCodeCountDownTimer = new VarCodeCountDownTimer(120000, 1000);
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        get_code = find_ViewById(R.id.get_code);
        tx_phone = find_ViewById(R.id.tx_phone);
        // The number comes only from UserConfig and tx_phone is a plain TextView. If the stored
        // phone is empty, both the bind and get-code paths stop at their emptiness check.
        tx_phone.setText(userConfig.phone);
        get_code.setOnClickListener(this);
        edit_code = find_ViewById(R.id.edit_code);
        tx_bind = find_ViewById(R.id.tx_bind);
        tx_bind.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_bind:
                // Both values are only checked for emptiness; the server judges the format and
                // whether the code is correct.
                String phone = tx_phone.getText().toString();
                String code = edit_code.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    toast("验证码不能为空");
                    return;
                }
                // Closes the keyboard before the progress dialog appears.
                hideSoftWorldInput(edit_code, true);
                bindphone(phone, code);
                break;
            case R.id.get_code:
                String phone_num = tx_phone.getText().toString();
                if (TextUtils.isEmpty(phone_num)) {
                    toast("请输入手机号码");
                    return;
                }
                getCode(phone_num);
                break;
        }
    }

    private void bindphone(String phone, String code) {
        // The progress dialog is closed at the start of both onResponse and onError, so every
        // request that finishes clears it, even one whose JSON then fails to parse.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("phone", phone);
        Http_Request.post_Data("account", "bindphone", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // The server's msg is shown as a toast whatever the code is, before success is
                    // checked.
                    toast(obj.getString("msg"));
                    // This int hides the outer code parameter, which holds the typed verification
                    // code.
                    int code = obj.getInt("code");
                    if (code == 200) {
                        // The 400 ms delay lets the toast show before finish(). If mhandler is
                        // null, nothing is scheduled and the screen stays open.
                        if (mhandler != null) {
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 400);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                toast("网络错误，请重试");
            }
        });
    }

    /**
     * An inner class so it can reach get_code directly. The label shows whole seconds left, cut
     * down by integer division: 45300 ms left shows 45.
     */
    class VarCodeCountDownTimer extends CountDownTimer {
        public VarCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            get_code.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            get_code.setText("获取验证码");
            // Only makes the button clickable again; getCode is the place that turns clicking off.
            get_code.setClickable(true);
        }
    }

    /**
     * Assigned in initView and read by getCode, both of its callbacks and onDestroy.
     */
    private VarCodeCountDownTimer mVarCodeCountDownTimer;

    private void getCode(String phone) {
        // The button is disabled and the timer started before the request is sent, so repeat taps
        // cannot send again. A non-200 reply or onError undoes both.
        get_code.setClickable(false);
        mVarCodeCountDownTimer.start();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "8");
        Http_Request.post_Data("sms", "send", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    toast(obj.getString("msg"));
                    int code = obj.getInt("code");
                    // The label is reset before cancel(), and cancel() stops any later onTick from
                    // writing the countdown text back over it.
                    if (code != 200) {
                        get_code.setText("获取验证码");
                        get_code.setClickable(true);
                        if (mVarCodeCountDownTimer != null) {
                            mVarCodeCountDownTimer.cancel();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                toast("网络错误，请重试");
                get_code.setText("获取验证码");
                get_code.setClickable(true);
                if (mVarCodeCountDownTimer != null) {
                    mVarCodeCountDownTimer.cancel();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled only when the screen is destroyed, so the countdown keeps running while the
        // user reads the SMS elsewhere and onFinish restores the button.
        if (mVarCodeCountDownTimer != null) {
            mVarCodeCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
