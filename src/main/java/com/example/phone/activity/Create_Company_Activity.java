/*
 * Registers a new company account. It fetches the admin phone on open, sends an SMS code to the
 * entered phone, checks five fields and posts the registration. sendVCode and the countdown timer
 * share the register_key button: a send disables it, and it is re-enabled by onFinish, by a
 * non-200 send reply or by a network error. A successful registration copies the returned user
 * fields into the shared UserConfig singleton, sets Api.is_company, saves the config and opens
 * Company_Msg_Post_Activity. Every request goes through Http_Request.post_Data with a module and
 * action name, and every reply is parsed as JSON with code, msg and data.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建公司功能
 */
public class Create_Company_Activity extends BaseActivity {

    /**
     * Assigned in getLayoutId and used as the Context for dialogs, for saving the config and for
     * starting the next activity.
     */
    private Create_Company_Activity instance;
    private EditText edit_invite_code, edit_company_name, edit_phone, edit_code, edit_pwd;
    private TextView register_key;
    private VarCodeCountDownTimer mVarCodeCountDownTimer;//验证码计时器
    private UserConfig config;
    /**
     * Filled asynchronously by get_sysinfo; it stays null if that request fails or the reply has
     * no admin_phone.
     */
    private String admin_phone;

    @Override
    protected int getLayoutId() {
        // instance is assigned here rather than in initView, so it stays null until getLayoutId
        // has run.
        instance = this;
        return R.layout.creat_company_lay;
    }

    @Override
    protected void initView() {
        config = UserConfig.instance();
        // 120000 ms in total with a 1000 ms tick, so the button counts down for about 120 seconds
        // after each send.
        mVarCodeCountDownTimer = new VarCodeCountDownTimer(120000, 1000);
        edit_invite_code = (EditText) find_ViewById(R.id.edit_invite_code);
        edit_company_name = (EditText) find_ViewById(R.id.edit_company_name);
        edit_phone = (EditText) find_ViewById(R.id.edit_phone);
        edit_code = (EditText) find_ViewById(R.id.edit_code);
        edit_pwd = (EditText) find_ViewById(R.id.edit_pwd);
        LinearLayout source_ll = (LinearLayout) find_ViewById(R.id.lin_back);
        TextView tx_manager = (TextView) find_ViewById(R.id.tx_manager);
        register_key = (TextView) find_ViewById(R.id.register_key);
        TextView tx_post = (TextView) find_ViewById(R.id.tx_post);
        tx_manager.setOnClickListener(this);
        register_key.setOnClickListener(this);
        tx_post.setOnClickListener(this);
        source_ll.setOnClickListener(this);

        TextView tx_tip_1 = (TextView) find_ViewById(R.id.tx_tip_1);
        TextView tx_tip_2 = (TextView) find_ViewById(R.id.tx_tip_2);
        tx_tip_1.setOnClickListener(this);
        tx_tip_2.setOnClickListener(this);

        // The admin phone arrives later, so a tap on tx_manager before the reply shows the message
        // with no number appended.
        get_sysinfo();
    }

    /**
     * 获取系统信息（管理员电话）
     */
    private void get_sysinfo() {
        // Sends no parameters; a network error is ignored and admin_phone keeps its previous
        // value.
        Http_Request.post_Data("user", "sysinfo", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // Any code other than 200 is silently ignored.
                    if (code == 200) {

                        JSONObject data = object.getJSONObject("data");
                        if (data.has("admin_phone")) {
                            admin_phone = data.getString("admin_phone");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.tx_manager://管理员电话
                // A null admin_phone becomes an empty suffix, so the concatenation never shows the
                // text null.
                showMyDialog(instance, getString(R.string.title), getString(R.string.creat_company_msg) +
                        (admin_phone == null ? "" : admin_phone));
                break;
            case R.id.tx_tip_1://用户协议
                go_msg_user();

                break;
            case R.id.tx_tip_2://隐私协议
                go_msg_secret();

                break;
            case R.id.register_key://验证码
                String phone = edit_phone.getText().toString();
                // Only emptiness is checked here; the phone format is left to the server.
                if (TextUtils.isEmpty(phone)) {
                    toast(getString(R.string.login_phone));
                } else {
                    sendVCode(phone);
                }
                break;
            case R.id.tx_post://提交
                String invite_code = edit_invite_code.getText().toString();
                String company_name = edit_company_name.getText().toString();
                String p_phone = edit_phone.getText().toString();
                String key_code = edit_code.getText().toString();
                String pwd = edit_pwd.getText().toString();

                // Checks run in field order and stop at the first empty field, so each tap shows
                // at most one toast.
                if (TextUtils.isEmpty(invite_code)) {
                    toast("请输入邀请码");
                    return;
                }
                if (TextUtils.isEmpty(company_name)) {
                    toast("请输入公司名称");
                    return;
                }
                if (TextUtils.isEmpty(p_phone)) {
                    toast(getString(R.string.login_phone));
                    return;
                }
                if (TextUtils.isEmpty(key_code)) {
                    toast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    toast("请输入密码");
                    return;
                }
                hideSoftWorldInput(edit_invite_code, true);
                regcompany(invite_code, company_name, p_phone, key_code, pwd);
                break;
        }

    }

    /**
     * 注册企业
     */
    private void regcompany(String invite_code, String company_name, String p_phone, String key_code, String pwd) {
        // The progress dialog is dismissed in both callbacks, on a network error and on any reply.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // The company name is sent twice, as username and as companyName, and regVersion is always
        // 2.0.
        params.put("username", company_name);
        params.put("mobile", p_phone);
        params.put("password", pwd);
        params.put("companyName", company_name);
        params.put("code", key_code);
        params.put("inviteCode", invite_code);
        params.put("regVersion", "2.0");

        Http_Request.post_Data("user", "regcompany", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed first inside the try, so a parse failure later in the block still
                    // closes the dialog.
                    dismissProgressDialog();
                    JSONObject object = new JSONObject(response);
                    // The server msg is shown for every reply, success or not; if msg is missing,
                    // getString throws and nothing below runs.
                    toast(object.getString("msg"));
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONObject data = object.getJSONObject("data");
                        if (data != null) {
                            if (data.has("username")) {
                                config.nickname = data.getString("username");
                            }
                            if (data.has("email")) {
                                config.email = data.getString("email");
                            }
                            if (data.has("phone")) {
                                config.phone = data.getString("phone");
                            }
                            if (data.has("token")) {
                                config.token = data.getString("token");
                            }
                            if (data.has("uid")) {
                                config.uid = data.getString("uid");
                            }
                            // Defaults to true and stays true when the reply has no user_type;
                            // when user_type is present, only the value 3 keeps it true, so
                            // user_type 1 sets it to false.
                            Api.is_company = true;
                            if (data.has("user_type")) {//是否为员工
                                config.user_type = data.getString("user_type");
                                if (!TextUtils.isEmpty(config.user_type) && config.user_type.equals("3")) {
                                    Api.is_company = true;
                                } else {
                                    Api.is_company = false;
                                }
                            }

                            // The login flags are set and saved only after the fields above are
                            // copied, so the saved config holds the new token and uid.
                            config.isLogin = true;
                            config.isWXLogin = false;
                            config.saveUserConfig(instance);

                            // This activity is not finished, so going back from the next screen
                            // returns to this form.
                            startActivity(new Intent(instance, Company_Msg_Post_Activity.class)
                                    .putExtra("from_login", true));

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 发送验证码
     */
    private void sendVCode(final String mPhone) {
        // The button is disabled and the countdown starts before the request is sent, blocking
        // repeat taps. A non-200 reply or a network error restores it early.
        register_key.setClickable(false);
        mVarCodeCountDownTimer.start();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", mPhone);
        params.put("type", "9");

        Http_Request.post_Data("sms", "send", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("获取验证码失败");
                register_key.setText("获取验证码");
                register_key.setClickable(true);
                if (mVarCodeCountDownTimer != null) {
                    mVarCodeCountDownTimer.cancel();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // msg is toasted for every reply; a JSONException here leaves the countdown
                    // running until onFinish restores the button.
                    toast(object.getString("msg"));
                    int code = object.getInt("code");
                    if (code != 200) {
                        register_key.setText("获取验证码");
                        register_key.setClickable(true);
                        if (mVarCodeCountDownTimer != null) {
                            mVarCodeCountDownTimer.cancel();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 验证码计数器
     */
    class VarCodeCountDownTimer extends CountDownTimer {
        public VarCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so with 45300 ms left the label reads 倒计时(45).
            register_key.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Restores the label and the click state that sendVCode disabled.
            register_key.setText("获取验证码");
            register_key.setClickable(true);
        }
    }

    /**
     * Cancelled only when the activity is destroyed, so a stop (such as reading the SMS
     * elsewhere) leaves the countdown running and onFinish restores the button.
     */
    @Override
    protected void onDestroy() {
        if (mVarCodeCountDownTimer != null) {
            mVarCodeCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
