/*
 * Runs the company login screen, which has two modes: account with password, and phone with SMS
 * code. Tapping the mode switch changes the hints, input types and visible controls, and the
 * submit button checks the inputs and sends them to login_app or login_sms. Both login methods
 * post the credentials with a device id and push-token fields. On success they store the token,
 * uid and user type in the shared UserConfig and open MainActivity in a cleared task. Requesting a
 * code starts a two-minute countdown that disables the code button; onStop cancels it and
 * onRestart rebuilds it from the recorded deadline.
 */
package com.example.phone.activity;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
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

/**
 * 登陆界面
 */
public class Login_Company_Activity extends BaseActivity {

	private TextView login_phone;
	private TextView login_account;
	private RelativeLayout login_input_number;
	private TextView register_key;
	private RelativeLayout login_input_key;
	private TextView tx_forget;
	private TextView tx_register;
	private EditText edit_phone;
	/**
	 * Replaced by a fresh timer on every code request and on restart, so only the latest instance
	 * drives the button text.
	 */
	private VarCodeCountDownTimer mVarCodeCountDownTimer;
	/**
	 * Deadline of the current countdown, on the SystemClock.elapsedRealtime scale, refreshed on
	 * every tick; it stays 0 until the first tick runs.
	 */
	private long mVarCodeEnd = 0;
	private EditText edit_key,edit_password;
	/**
	 * Self reference used as the Context inside anonymous callbacks, where this would mean the
	 * callback.
	 */
	private Login_Company_Activity instance;
	private TextView tx_sms;
	//1,密码登陆，2:手机号验证码登陆
	private int login_type = 1;
	private ImageView img_sel;
	/**
	 * Mirrors the save-credentials checkbox; initView sets it from config.company_save, and a
	 * successful password login reads it.
	 */
	private boolean is_save = true;
	private LinearLayout lin_save;
	private UserConfig config;
	@Override
	protected int getLayoutId() {
		// Assigns instance and config here, because initView and the login callbacks read both.
		instance = this;
		config = UserConfig.instance();
		return R.layout.login_new_lay;
	}

	@Override
	protected void initView() {
		requestLocat(Manifest.permission.ACCESS_COARSE_LOCATION);
		// Creates a 120000 ms timer (2 × 60 × 1000) with 1 s ticks but does not start it;
		// sendVCode replaces it before starting.
		mVarCodeCountDownTimer = new VarCodeCountDownTimer(2 * 60 * 1000,
				1000);
		edit_phone = find_ViewById(R.id.edit_phone);
		edit_password = find_ViewById(R.id.edit_password);
		lin_save = find_ViewById(R.id.lin_save);
		img_sel = find_ViewById(R.id.img_sel);
		img_sel.setOnClickListener(this);
		TextView tx_post = find_ViewById(R.id.tx_post);
		tx_sms = find_ViewById(R.id.tx_sms);
		tx_sms.setOnClickListener(this);
		tx_post.setOnClickListener(this);
		LinearLayout lin_create_company = find_ViewById(R.id.lin_create_company);
		LinearLayout lin_join_company = find_ViewById(R.id.lin_join_company);
		lin_create_company.setOnClickListener(this);
		lin_join_company.setOnClickListener(this);
		register_key = find_ViewById(R.id.register_key);
		register_key.setOnClickListener(this);
		TextView tx_tip_1 = find_ViewById(R.id.tx_tip_1);
		TextView tx_tip_2 = find_ViewById(R.id.tx_tip_2);
		tx_tip_1.setOnClickListener(this);
		tx_tip_2.setOnClickListener(this);

		// Loads the stored account first, so company_save, company_account and company_pwd are
		// filled before they are read below.
		config.getUser_Account(instance);
		if(config.company_save) {
			is_save = true;
			img_sel.setImageResource(R.mipmap.msg_check);
			edit_phone.setText(config.company_account);
			edit_password.setText(config.company_pwd);
		}else {
			is_save = false;
			img_sel.setImageResource(R.mipmap.ic_uncheck_nor);
		}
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
			case R.id.img_sel:
				// Swaps the icon to match the new state, then flips the flag.
				if(is_save) {
					img_sel.setImageResource(R.mipmap.ic_uncheck_nor);
				}else {
					img_sel.setImageResource(R.mipmap.msg_check);
				}
				is_save = !is_save;
				break;
			case R.id.lin_create_company://创建企业
				startActivity(new Intent(instance,Create_Company_Activity.class));
				break;
			case R.id.lin_join_company://加入企业
				startActivity(new Intent(instance,Join_Company_Activity.class));
				break;
			case R.id.tx_tip_1:
				//查看用户
				go_msg_user();
				break;
			case R.id.tx_tip_2:
				//查看隐私
				go_msg_secret();
				break;
			case R.id.register_key:
				// Only checks that the phone field is not empty; its format is left to the server.
				String phone = edit_phone.getText().toString();
				if(TextUtils.isEmpty(phone)) {
					toast(getString(R.string.login_phone));
					return;
				}
				sendVCode(phone);
				break;
			case R.id.tx_post:
				String number = edit_phone.getText().toString();
				String pwd = edit_password.getText().toString();
				// The first field holds an account in mode 1 and a phone number in mode 2, and the
				// second holds a password or a code, so the prompts follow login_type.
				if(TextUtils.isEmpty(number)) {
					if(login_type == 1) {
						toast(getString(R.string.login_account));
					}else {
						toast(getString(R.string.login_phone));
					}
					return;
				}
				if(TextUtils.isEmpty(pwd)) {
					if(login_type == 1) {
						toast(getString(R.string.login_pwd));
					}else {
						toast(getString(R.string.login_key));
					}
					return;
				}
					hideSoftWorldInput(edit_phone,true);
				if(login_type == 1) {
					login_app(number, pwd);
				}else {
					login_sms(number, pwd);
				}
				break;
			case R.id.tx_sms://切换手机号登陆按钮
				// Entering SMS mode clears both fields and hides the save row, since login_sms
				// never stores credentials, and shows the get-code button.
				if(login_type == 1) {
					tx_sms.setText("用户名密码登录");
					lin_save.setVisibility(View.INVISIBLE);
					edit_phone.setHint("请输入手机号");
					edit_password.setHint("请输入验证码");
					register_key.setVisibility(View.VISIBLE);
					edit_phone.setText("");
					edit_phone.setInputType(InputType.TYPE_CLASS_PHONE);
					edit_password.setText("");
					edit_password.setInputType(InputType.TYPE_CLASS_NUMBER);
					login_type = 2;
				}else {
					tx_sms.setText("短信验证码登录");
					lin_save.setVisibility(View.VISIBLE);
					edit_phone.setHint("请输入账号");
					edit_password.setHint("请输入密码");
					register_key.setVisibility(View.GONE);
					edit_phone.setText("");
					edit_password.setText("");
					login_type = 1;
					// Returning to password mode refills the fields from the stored config flag,
					// not from the current checkbox state.
					if(config.company_save) {
						edit_phone.setText(config.company_account);
						edit_password.setText(config.company_pwd);
					}
					edit_phone.setInputType(InputType.TYPE_CLASS_TEXT);
					edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				break;
		}
	}

	/**
	 * 发送验证码
	 * @param phone 手机号
	 */
	private void sendVCode(String phone) {
		// Locks the button and starts a new 120 s countdown before the request is sent. The error
		// path and any non-200 reply unlock the button and cancel the timer.
		register_key.setClickable(false);
		mVarCodeCountDownTimer = new VarCodeCountDownTimer(2 * 60 * 1000, 1000);
		mVarCodeCountDownTimer.start();
		HashMap<String,String> data = new HashMap<>();
		data.put("phone", phone);
		data.put("type","3");
		Http_Request.post_Data("sms", "send", data, new Http_Request.Callback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// Network failure: restores the button label and clickability immediately instead
				// of waiting for the countdown.
				toast("获取验证码失败");
				register_key.setText("获取验证码");
				register_key.setClickable(true);
				if(mVarCodeCountDownTimer != null) mVarCodeCountDownTimer.cancel();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// The server message is shown on success and failure alike. A reply that is
					// not valid JSON only logs the exception, and the countdown keeps running.
					toast(json.getString("msg"));
					if(json.getInt("code") != 200) {
						register_key.setText("获取验证码");
						register_key.setClickable(true);
						if(mVarCodeCountDownTimer != null) mVarCodeCountDownTimer.cancel();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void login_app(final String account, final String pwd) {
		showPrograssDialog(instance, getString(R.string.loading));
		HashMap<String,String> data = new HashMap<>();
		data.put("username", account);
		data.put("password", pwd);
		// The device id is sent only when one is known.
		if(!TextUtils.isEmpty(Api.IMEI)) {
			data.put("device_global_num", Api.IMEI);
		}
		// Chooses the push fields. SYS "xiaomi" sends the xiaomi token. SYS "huawei" sends the
		// huawei token, or falls back to the xiaomi token with band "xiaomi" when the huawei token
		// is empty. Any other non-empty SYS, with a xiaomi token present, rewrites the global
		// MyApp.SYS to "xiaomi". An empty SYS sends neither field.
		if(!TextUtils.isEmpty(MyApp.SYS)) {
			if(MyApp.SYS.equals("xiaomi")) {
				//小米
				data.put("dev_token", Api.xiaomi_Arg);
				data.put("band", MyApp.SYS);
			}else if(MyApp.SYS.equals("huawei")) {
				if(!TextUtils.isEmpty(Api.huawei_Arg)) {
					data.put("dev_token", Api.huawei_Arg);
					data.put("band", MyApp.SYS);
				}else {//默认走小米
					data.put("dev_token", Api.xiaomi_Arg);
					data.put("band", "xiaomi");
				}
			}else {
				if(!TextUtils.isEmpty(Api.xiaomi_Arg)) {
					//小米
					MyApp.SYS = "xiaomi";
					data.put("dev_token", Api.xiaomi_Arg);
					data.put("band", MyApp.SYS);
				}
			}
		}
		Http_Request.post_Data("user", "login", data, new Http_Request.Callback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// On a network error the dialog is closed and no message is shown.
				dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				try {
					dismissProgressDialog();
					JSONObject object = new JSONObject(response);
					toast(object.getString("msg"));
					// Only code 200 continues; any other code leaves the user on this screen with
					// the server message.
					if(object.getInt("code") == 200) {
						Api.is_logout = false;
						// getJSONObject throws JSONException when data is missing or not an
						// object; that is caught below, so nothing is stored and no navigation
						// happens.
						JSONObject data = object.getJSONObject("data");
						if(data != null) {
							if(data.has("token")) {
								config.token = data.getString("token");
							}
							if(data.has("uid")) {
								config.uid = data.getString("uid");
							}
							// Api.is_company becomes true only for user_type "3". If the key is
							// absent, the previous flag value stays.
							if(data.has("user_type")) {
								config.user_type = data.getString("user_type");
								//user_type为3表示公司
								if(!TextUtils.isEmpty(config.user_type) && config.user_type.equals("3")) {
									Api.is_company = true;
								} else {
									Api.is_company = false;
								}
							}
							if(data.has("level_id")) {
								config.level_id = data.getString("level_id");
							}
							// With the box unchecked, the stored account and password are
							// overwritten with empty strings and the save flag false, so the next
							// launch shows empty fields.
							if(is_save) {
								config.saveUser_Account(instance, account, pwd, is_save);
							}else {
								config.saveUser_Account(instance, "", "", is_save);
							}
							config.phone = account;
							config.nickname = account;
							config.isLogin = true;
							config.isWXLogin = false;
							// Saved after every field above is assigned, so the persisted config
							// reflects this login.
							config.saveUserConfig(instance);
							Intent intent = new Intent(instance,MainActivity.class);
							// NEW_TASK plus CLEAR_TASK removes this screen from the back stack, so
							// Back from MainActivity does not return to login.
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

	/**
	 * Same flow as login_app, posted to smslogin with the code in place of a password. It neither
	 * stores level_id nor saves credentials.
	 */
	private void login_sms(final String phone, String code) {
		showPrograssDialog(instance, getString(R.string.loading));
		HashMap<String,String> data = new HashMap<>();
		data.put("username", phone);
		data.put("code", code);
		if(!TextUtils.isEmpty(Api.IMEI)) {
			data.put("device_global_num", Api.IMEI);
		}
		if(!TextUtils.isEmpty(MyApp.SYS)) {
			if(MyApp.SYS.equals("xiaomi")) {
				//小米
				data.put("dev_token", Api.xiaomi_Arg);
				data.put("band", MyApp.SYS);
			}else if(MyApp.SYS.equals("huawei")) {
				if(!TextUtils.isEmpty(Api.huawei_Arg)) {
					data.put("dev_token", Api.huawei_Arg);
					data.put("band", MyApp.SYS);
				}else {//默认走小米
					data.put("dev_token", Api.xiaomi_Arg);
					data.put("band", "xiaomi");
				}
			}else {
				if(!TextUtils.isEmpty(Api.xiaomi_Arg)) {
					//小米
					MyApp.SYS = "xiaomi";
					data.put("dev_token", Api.xiaomi_Arg);
					data.put("band", MyApp.SYS);
				}
			}
		}
		Http_Request.post_Data("user", "smslogin", data, new Http_Request.Callback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				try {
					dismissProgressDialog();
					JSONObject object = new JSONObject(response);
					toast(object.getString("msg"));
					if(object.getInt("code") == 200) {
						Api.is_logout = false;
						JSONObject data = object.getJSONObject("data");
						if (data != null) {
							if (data.has("token")) {
								config.token = data.getString("token");
							}
							if (data.has("uid")) {
								config.uid = data.getString("uid");
							}
							if (data.has("user_type")) {
								config.user_type = data.getString("user_type");
								//user_type为3表示公司
								if (!TextUtils.isEmpty(config.user_type) && config.user_type.equals("3")) {
									Api.is_company = true;
								} else {
									Api.is_company = false;
								}
							}
							// The phone number doubles as the nickname, as the account name does
							// in password login.
							config.phone = phone;
							config.nickname = phone;
							config.isLogin = true;
							config.isWXLogin = false;
							config.saveUserConfig(instance);
							Intent intent = new Intent(instance, MainActivity.class);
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

	/**
	 * Each tick records the deadline and shows whole seconds left; for example, 119500 ms
	 * remaining shows 119. Finishing restores the label and re-enables the button.
	 */
	class VarCodeCountDownTimer extends CountDownTimer {
		public VarCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mVarCodeEnd = SystemClock.elapsedRealtime() + millisUntilFinished;
			register_key.setText("倒计时("+millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			register_key.setText("获取验证码");
			register_key.setClickable(true);
		}
	}

	@Override
	protected void onStop() {
		// The button stays unclickable while stopped; onRestart uses that state as the sign that a
		// countdown was interrupted.
		if(mVarCodeCountDownTimer != null) {
			mVarCodeCountDownTimer.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(register_key != null && !register_key.isClickable()) {
			// For example, stopping with 90 s left and returning 30 s later gives 60000 ms, and a
			// new timer runs for the rest. If the deadline has passed, or no tick ever set
			// mVarCodeEnd, remain is not positive and the button is reset.
			long remain = mVarCodeEnd - SystemClock.elapsedRealtime();
			if(remain > 0) {
				mVarCodeCountDownTimer = new VarCodeCountDownTimer(remain, 1000);
				mVarCodeCountDownTimer.start();
			} else {
				register_key.setText("获取验证码");
				register_key.setClickable(true);
			}
		}
	}

}
