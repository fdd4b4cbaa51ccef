/*
 * Registers a new user into an existing company. The form collects a name, the user's phone with
 * an SMS code, a password, and the company manager's phone, which is sent as the invite field. On
 * opening, get_sysinfo fetches an admin phone that the tx_manager dialog appends to its message.
 * The code button starts a two-minute VarCodeCountDownTimer before requesting the SMS, and it is
 * enabled again when the timer ends or the request fails. A successful registration copies the
 * returned user fields into the shared UserConfig, sets Api.is_company, saves the config and opens
 * MainActivity in a fresh task.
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

public class Join_Company_Activity extends BaseActivity {
    private Join_Company_Activity instance;
    private EditText edit_company_name, edit_manager_phone, edit_phone, edit_code, edit_pwd;
    private TextView register_key;
    /**
     * Null until the sysinfo reply supplies it; until then the manager dialog shows its message
     * with nothing appended.
     */
    private String admin_phone;
    /**
     * Shared UserConfig singleton; regcompany writes the newly registered user into it.
     */
    private UserConfig config;
    /**
     * A single timer, built in initView, is reused by every sendVCode call and cancelled in
     * onDestroy.
     */
    private VarCodeCountDownTimer mVarCodeCountDownTimer;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.join_company_lay;
    }

    @Override
    protected void initView() {
        config = UserConfig.instance();
        // 倒计时2分钟
        mVarCodeCountDownTimer = new VarCodeCountDownTimer(2 * 60 * 1000, 1000);

        edit_manager_phone = (EditText) find_ViewById(R.id.edit_manager_phone);
        edit_company_name = (EditText) find_ViewById(R.id.edit_company_name);
        edit_phone = (EditText) find_ViewById(R.id.edit_phone);
        edit_code = (EditText) find_ViewById(R.id.edit_code);
        edit_pwd = (EditText) find_ViewById(R.id.edit_pwd);
        LinearLayout lin_back = (LinearLayout) find_ViewById(R.id.lin_back);
        register_key = (TextView) find_ViewById(R.id.register_key);

        TextView tx_post = (TextView) find_ViewById(R.id.tx_post);
        register_key.setOnClickListener(this);
        tx_post.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        find_ViewById(R.id.tx_manager).setOnClickListener(this);

        TextView tx_tip_1 = (TextView) find_ViewById(R.id.tx_tip_1);
        TextView tx_tip_2 = (TextView) find_ViewById(R.id.tx_tip_2);
        tx_tip_1.setOnClickListener(this);
        tx_tip_2.setOnClickListener(this);
        LinearLayout lin_new = (LinearLayout) find_ViewById(R.id.lin_new);
        lin_new.setOnClickListener(this);

        // Runs once when the view is set up; its failures are ignored, leaving admin_phone null.
        get_sysinfo();
    }

    private void get_sysinfo() {
        Http_Request.post_Data("user", "sysinfo", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // A missing data object throws JSONException, caught below, so admin_phone
                        // stays unset.
                        JSONObject dataBean = jsonObject.getJSONObject("data");
                        if (dataBean.has("admin_phone")) {
                            admin_phone = dataBean.getString("admin_phone");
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
            case R.id.register_key://获取验证码
                String phone = edit_phone.getText().toString();
                // The phone is only checked for being non-empty; its format is not checked here.
                if (TextUtils.isEmpty(phone)) {
                    toast(getString(R.string.login_phone));
                    return;
                }
                sendVCode(phone);
                break;
            case R.id.lin_new:
                // Switches to creating a company and closes this form, so back does not return to
                // it.
                startActivity(new Intent(instance, Create_Company_Activity.class));
                finish();
                break;
            case R.id.tx_post://注册
                String name = edit_company_name.getText().toString();
                String phone_str = edit_phone.getText().toString();
                String code_str = edit_code.getText().toString();
                String pwd_str = edit_pwd.getText().toString();
                String phone_manager = edit_manager_phone.getText().toString();

                // Fields are checked in form order, and only the first empty one is reported.
                if (TextUtils.isEmpty(name)) {
                    toast("请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(phone_str)) {
                    toast(getString(R.string.login_phone));
                    return;
                }
                if (TextUtils.isEmpty(code_str)) {
                    toast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(pwd_str)) {
                    toast("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(phone_manager)) {
                    toast("请输入管理员手机号");
                    return;
                }
                hideSoftWorldInput(edit_company_name, true);
                regcompany(name, phone_str, code_str, pwd_str, phone_manager);
                break;
            case R.id.tx_tip_1://用户协议
                go_msg_user();
                break;
            case R.id.tx_tip_2://隐私协议
                go_msg_secret();
                break;
            case R.id.tx_manager:
                showMyDialog(instance, getString(R.string.title), getString(R.string.creat_company_msg) + (admin_phone == null ? "" : admin_phone));
                break;
        }
    }

    private void regcompany(String name, String phone_str, String code_str, String pwd_str, String phone_manager) {
        // The progress dialog is dismissed in both callbacks, and in onResponse before parsing, so
        // it closes even when the reply cannot be parsed.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        // The entered name is sent as both username and nickname, and the manager's phone as
        // invite.
        map.put("username", name);
        map.put("mobile", phone_str);
        map.put("password", pwd_str);
        map.put("nickname", name);
        map.put("code", code_str);
        map.put("invite", phone_manager);

        // 执行注册
        Http_Request.post_Data("user", "register", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                try {
                    dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's msg is shown for every reply, success or not; a reply without
                    // msg or code falls into the catch and nothing is saved.
                    toast(jsonObject.getString("msg"));
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject dataBean = jsonObject.getJSONObject("data");
                        if (dataBean != null) {
                            // Each field is copied only when present, so an absent key leaves the
                            // value UserConfig already held.
                            if (dataBean.has("username")) {
                                config.nickname = dataBean.getString("username");
                            }
                            if (dataBean.has("email")) {
                                config.email = dataBean.getString("email");
                            }
                            if (dataBean.has("phone")) {
                                config.phone = dataBean.getString("phone");
                            }
                            if (dataBean.has("token")) {
                                config.token = dataBean.getString("token");
                            }
                            if (dataBean.has("uid")) {
                                config.uid = dataBean.getString("uid");
                            }

                            // Reset first, so a missing user_type yields false rather than a flag
                            // left from an earlier login; user_type "3" sets it to true and any
                            // other value to false.
                            Api.is_company = false;
                            if (dataBean.has("user_type")) {
                                config.user_type = dataBean.getString("user_type");
                                if (!TextUtils.isEmpty(config.user_type) && config.user_type.equals("3")) {
                                    Api.is_company = true;
                                } else Api.is_company = false;
                            }
                            // The user is marked logged in with isWXLogin cleared, and the config
                            // is saved before MainActivity starts.
                            config.isLogin = true;
                            config.isWXLogin = false;
                            config.saveUserConfig(instance);

                            //跳转到主界面
                            Intent intent = new Intent(instance, MainActivity.class);
                            // Clearing the task removes this screen and everything beneath it, so
                            // back from MainActivity does not return to registration.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendVCode(String phone_str) {
        // The button is disabled and the countdown started before the request, so repeated taps
        // cannot send a second code. A non-200 reply or a network error undoes both.
        register_key.setClickable(false);
        mVarCodeCountDownTimer.start();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone_str);
        map.put("type", "9");

        Http_Request.post_Data("sms", "send", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the label and button are restored and the countdown
                // stopped, so the user can ask again at once.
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
                    JSONObject jsonObject = new JSONObject(response);
                    toast(jsonObject.getString("msg"));
                    int code = jsonObject.getInt("code");
                    // Only a non-200 code releases the button early; on 200 the countdown keeps
                    // running, and an unparseable reply also leaves it running until onFinish.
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
     * 定义一个倒计时的内部类
     */
    class VarCodeCountDownTimer extends CountDownTimer {
        /**
         * Takes the total duration and the tick interval in ms; initView passes 120000 and 1000.
         */
        public VarCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division: 95,400 ms left shows 95.
            register_key.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Restores the label and enables the button again once the two minutes have run out.
            register_key.setText("获取验证码");
            register_key.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown runs on while the screen is stopped, so it still ends and restores the
        // button; it is stopped only when the screen goes away.
        if (mVarCodeCountDownTimer != null) {
            mVarCodeCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
