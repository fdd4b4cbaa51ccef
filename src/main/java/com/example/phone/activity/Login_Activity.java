/*
 * Login screen with two modes, account plus password and phone plus SMS code, switched by taps
 * that also swap the visible input rows and set login_type. The submit tap checks the fields for
 * the current mode and calls login_app or login_sms. Both post the credentials along with a device
 * id and a push token picked from MyApp.SYS. On a 200 reply they store the returned token and ids
 * in the shared UserConfig and restart the task on MainActivity. The code-request button sends an
 * SMS request and is locked for two minutes by VarCodeCountDownTimer, which onDestroy cancels.
 */
package com.example.phone.activity;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.MyApp;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends BaseActivity {

    private Login_Activity instance;
    /**
     * Process-wide user settings object; the login callbacks write the returned session fields
     * into it and persist them with saveUserConfig.
     */
    private UserConfig config;

    /**
     * 是否保存登录信息
     */
    private boolean is_save = true;
    private LinearLayout lin_save;
    private ImageView img_sel;

    private EditText edit_phone, edit_password, edit_key;
    private RelativeLayout login_input_key, login_input_number;
    private TextView login_account, login_phone, tx_forget, tx_register;
    private TextView tx_sms;
    private TextView register_key;
    /**
     * 1:账号密码登录
     * 2:短信验证码登录
     */
    private int login_type = 1;

    @Override
    protected int getLayoutId() {
        instance = this;
        config = UserConfig.instance();
        return R.layout.login_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        requestLocat(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Two-minute countdown with one-second ticks, created once here and reused by every code
        // request.
        mVarCodeCountDownTimer = new VarCodeCountDownTimer(2 * 60 * 1000L, 1 * 1000L);
        login_account = (TextView) find_ViewById(R.id.login_account);
        login_phone = (TextView) find_ViewById(R.id.login_phone);
        login_account.setOnClickListener(this);
        login_phone.setOnClickListener(this);
        find_ViewById(R.id.tx_post).setOnClickListener(this);
        tx_forget = (TextView) find_ViewById(R.id.tx_forget);
        tx_register = (TextView) find_ViewById(R.id.tx_register);
        tx_forget.setOnClickListener(this);
        tx_register.setOnClickListener(this);

        edit_phone = (EditText) find_ViewById(R.id.edit_phone);
        edit_password = (EditText) find_ViewById(R.id.edit_password);
        edit_key = (EditText) find_ViewById(R.id.edit_key);
        login_input_key = (RelativeLayout) find_ViewById(R.id.login_input_key);
        login_input_number = (RelativeLayout) find_ViewById(R.id.login_input_number);
        register_key = (TextView) find_ViewById(R.id.register_key);
        register_key.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.tx_register:
                startActivity_to(Create_Company_Activity.class);
                break;
            // Each mode switch clears the typed phone or account, so text typed in one mode is
            // never sent in the other.
            case R.id.login_account://账号登录
                tx_forget.setVisibility(View.VISIBLE);
                login_input_number.setVisibility(View.VISIBLE);
                login_input_key.setVisibility(View.GONE);
                edit_phone.setHint(getString(R.string.login_account));
                edit_phone.setText("");
                edit_phone.setInputType(InputType.TYPE_CLASS_TEXT);
                login_type = 1;
                login_account.setTextColor(getResources().getColor(R.color.app_color));
                login_phone.setTextColor(getResources().getColor(R.color.gray_new_lift));
                break;
            case R.id.login_phone://短信验证码登录
                tx_forget.setVisibility(View.GONE);
                login_input_number.setVisibility(View.GONE);
                login_input_key.setVisibility(View.VISIBLE);
                edit_phone.setHint(getString(R.string.login_phone));
                edit_phone.setText("");
                login_type = 2;
                // In SMS mode the field takes phone input; account mode above switches it back to
                // plain text.
                edit_phone.setInputType(InputType.TYPE_CLASS_PHONE);
                login_account.setTextColor(getResources().getColor(R.color.gray_new_lift));
                login_phone.setTextColor(getResources().getColor(R.color.app_color));
                break;
            case R.id.tx_post://登录
                String phone = edit_phone.getText().toString();
                String pwd = edit_password.getText().toString();
                String key = edit_key.getText().toString();
                // The empty-field toast names the field for the current mode: the account in mode
                // 1, the phone in mode 2.
                if (TextUtils.isEmpty(phone)) {
                    if (login_type == 1) {
                        toast(getString(R.string.login_account));
                    } else {
                        toast(getString(R.string.login_phone));
                    }
                    return;
                }

                // Only the field that belongs to the current mode is required; the hidden one is
                // neither checked nor sent.
                if (login_type == 1) {
                    if (TextUtils.isEmpty(pwd)) {
                        toast(getString(R.string.login_pwd));
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(key)) {
                        toast(getString(R.string.login_key));
                        return;
                    }
                }
                hideSoftWorldInput(edit_phone, true);
                if (login_type == 1) {
                    login_app(phone, pwd);
                } else {
                    login_sms(phone, key);
                }
                break;
            case R.id.register_key:
                //获取验证码
                if (login_type == 1) {
                    return;
                }
                String account = edit_phone.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    toast(getString(R.string.login_phone));
                    return;
                }
                //开始倒计时
                sendVCode(account);
                break;
        }
    }

    //使用短信验证码登录
    private void login_sms(final String account, String code) {
        // Builds the same device fields as login_app, but posts to user/smslogin with the SMS code
        // in place of a password.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("username", account);
        map.put("code", code);
        // The device id is sent only when Api.IMEI is non-empty.
        if (!TextUtils.isEmpty(Api.IMEI)) {
            map.put("device_global_num", Api.IMEI);
        }
        // Push-token choice from MyApp.SYS: "xiaomi" sends xiaomi_Arg; "huawei" sends huawei_Arg
        // when it is non-empty and otherwise falls back to xiaomi_Arg with band "xiaomi"; an empty
        // SYS sends neither field.
        if (!TextUtils.isEmpty(MyApp.SYS)) {
            if (MyApp.SYS.equals("xiaomi")) {
                map.put("dev_token", Api.xiaomi_Arg);
                map.put("band", MyApp.SYS);
            } else if (MyApp.SYS.equals("huawei")) {
                if (!TextUtils.isEmpty(Api.huawei_Arg)) {
                    map.put("dev_token", Api.huawei_Arg);
                    map.put("band", MyApp.SYS);
                } else {
                    map.put("dev_token", Api.xiaomi_Arg);
                    map.put("band", "xiaomi");
                }
            } else {
                // Any other non-empty SYS is overwritten globally with "xiaomi" when xiaomi_Arg is
                // set, so later requests take the first branch.
                if (!TextUtils.isEmpty(Api.xiaomi_Arg)) {
                    MyApp.SYS = "xiaomi";
                    map.put("dev_token", Api.xiaomi_Arg);
                    map.put("band", MyApp.SYS);
                }
            }
        }
        Http_Request.post_Data("user", "smslogin", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // The progress dialog is closed before parsing, so it closes even when the
                    // reply is not valid JSON.
                    dismissProgressDialog();
                    JSONObject job = new JSONObject(response);
                    // The server's msg is shown for every reply, success or failure. If msg or
                    // code is missing, JSONException skips the rest and nothing is saved.
                    toast(job.getString("msg"));
                    int code = job.getInt("code");
                    if (code == 200) {//登录成功
                        Api.is_logout = false;
                        // getJSONObject throws when data is missing or is not an object, which
                        // lands in the catch below, so that case also ends without a login.
                        JSONObject data = job.getJSONObject("data");
                        if (null != data) {
                            if (data.has("token")) {
                                // Each session field is copied only when present, so a field
                                // absent from the reply keeps whatever value config held before.
                                config.token = data.getString("token");
                            }

                            if (data.has("uid")) {
                                config.uid = data.getString("uid");
                            }
                            if (data.has("user_type")) {
                                config.user_type = data.getString("user_type");
                            }
                            // In SMS login the phone number also becomes the nickname; unlike
                            // login_app, level_id is not read here.
                            config.phone = account;
                            config.nickname = account;
                            config.isLogin = true;
                            config.isWXLogin = false;
                            config.saveUserConfig(instance);

                            //进入主页
                            Intent event = new Intent(instance, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes this screen and everything
                            // below it, so Back from the main screen does not return to login.
                            event.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(event);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //登录账号
    private void login_app(final String phone, String pwd) {
        // Account-and-password login against user/login; it sends the same device fields as
        // login_sms.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("username", phone);
        map.put("password", pwd);
        if (!TextUtils.isEmpty(Api.IMEI)) {
            map.put("device_global_num", Api.IMEI);
        }
        if (!TextUtils.isEmpty(MyApp.SYS)) {
            if (MyApp.SYS.equals("xiaomi")) {
                map.put("dev_token", Api.xiaomi_Arg);
                map.put("band", MyApp.SYS);
            } else if (MyApp.SYS.equals("huawei")) {
                if (!TextUtils.isEmpty(Api.huawei_Arg)) {
                    map.put("dev_token", Api.huawei_Arg);
                    map.put("band", MyApp.SYS);
                } else {
                    map.put("dev_token", Api.xiaomi_Arg);
                    map.put("band", "xiaomi");
                }
            } else {
                if (!TextUtils.isEmpty(Api.xiaomi_Arg)) {
                    MyApp.SYS = "xiaomi";
                    map.put("dev_token", Api.xiaomi_Arg);
                    map.put("band", MyApp.SYS);
                }
            }
        }
        Http_Request.post_Data("user", "login", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                try {
                    dismissProgressDialog();
                    JSONObject job = new JSONObject(response);
                    toast(job.getString("msg"));
                    int code = job.getInt("code");
                    if (code == 200) {//登录成功
                        Api.is_logout = false;
                        JSONObject data = job.getJSONObject("data");
                        if (null != data) {
                            if (data.has("token")) {
                                config.token = data.getString("token");
                            }

                            if (data.has("uid")) {
                                config.uid = data.getString("uid");
                            }
                            if (data.has("user_type")) {
                                config.user_type = data.getString("user_type");
                            }

                            if (data.has("level_id")) {
                                // level_id is stored only in this path, so after an SMS login it
                                // keeps its earlier value.
                                config.level_id = data.getString("level_id");
                            }
                            // The entered account becomes both the phone and the nickname in
                            // config.
                            config.phone = phone;
                            config.nickname = phone;
                            config.isLogin = true;
                            config.isWXLogin = false;
                            config.saveUserConfig(instance);

                            //进入主页
                            Intent event = new Intent(instance, MainActivity.class);
                            event.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(event);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by initView, sendVCode and onDestroy; it is null only before initView runs.
     */
    private VarCodeCountDownTimer mVarCodeCountDownTimer;

    // 自定义倒计时类
    class VarCodeCountDownTimer extends CountDownTimer {

        public VarCodeCountDownTimer(long millisInFuture, long
                countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59500 ms left shows 59.
            register_key.setText("倒计时(" + (millisUntilFinished / 1000) + ")");

        }

        @Override
        public void onFinish() {
            // Restores the label and makes the button clickable again once the two minutes run
            // out, undoing sendVCode's lock.
            register_key.setText("获取验证码");
            register_key.setClickable(true);
        }
    }

    private void sendVCode(String account) {
        // The button is disabled and the countdown started before the request, so repeat taps
        // cannot send again. A non-200 reply or a network error resets both.
        register_key.setClickable(false);
        mVarCodeCountDownTimer.start();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", account);
        // Sent as the fixed value "3" with the phone number for the sms/send request.
        map.put("type", "3");
        Http_Request.post_Data("sms", "send", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("获取验证码失败");
                register_key.setText("获取验证码");
                register_key.setClickable(true);
                if (null != mVarCodeCountDownTimer) {
                    mVarCodeCountDownTimer.cancel();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject job = new JSONObject(response);
                    toast(job.getString("msg"));
                    int code = job.getInt("code");
                    // On a 200 reply the countdown is left running, so the button stays locked
                    // until it finishes. A reply that fails to parse also leaves it running.
                    if (code != 200) {
                        register_key.setText("获取验证码");
                        register_key.setClickable(true);
                        if (null != mVarCodeCountDownTimer) {
                            mVarCodeCountDownTimer.cancel();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The countdown runs on while the screen is stopped, so it still ends and restores the
        // button; it is stopped only when the screen goes away.
        if (null != mVarCodeCountDownTimer) {
            mVarCodeCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
