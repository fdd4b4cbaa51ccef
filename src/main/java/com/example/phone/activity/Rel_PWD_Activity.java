/*
 * Resets the user's password with an SMS verification code. The phone field is prefilled from
 * UserConfig. Requesting a code locks the button and starts a 120-second VarCodeCountDownTimer
 * that shows the remaining seconds and unlocks the button when it finishes, or earlier if the
 * request fails. Submitting checks four fields and that both passwords match, then posts phone,
 * code and new password and closes the page on success.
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

public class Rel_PWD_Activity extends BaseActivity {
	private Rel_PWD_Activity instance;
	private UserConfig userConfig;
	private TextView get_code;
	private EditText tx_phone, edit_code, edit_new_pwd, edit_sure_pwd;
	private VarCodeCountDownTimer mVarCodeCountDownTimer;

	@Override
	protected int getLayoutId() {
		instance = Rel_PWD_Activity.this;
		return R.layout.rel_pwd_lay;
	}

	@Override
	protected void initView() {
		userConfig = UserConfig.instance();
		// 120000 ms in 1000 ms ticks gives a two-minute lock, with the label updated once per
		// second.
		mVarCodeCountDownTimer = new VarCodeCountDownTimer(120000, 1000);
		((ImageView) find_ViewById(R.id.img_back)).setOnClickListener(this);
		get_code = (TextView) find_ViewById(R.id.get_code);
		tx_phone = (EditText) find_ViewById(R.id.tx_phone);
		// Prefilled from the stored user phone but still editable, so both the code request and
		// the submit read the field's current text.
		tx_phone.setText(userConfig.phone);
		get_code.setOnClickListener(this);
		((TextView) find_ViewById(R.id.tx_post)).setOnClickListener(this);
		edit_code = (EditText) find_ViewById(R.id.edit_code);
		edit_new_pwd = (EditText) find_ViewById(R.id.edit_new_pwd);
		edit_sure_pwd = (EditText) find_ViewById(R.id.edit_sure_pwd);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.get_code:
			String phone_num = tx_phone.getText().toString();
			// An empty phone number silently ignores the tap, leaving the button and timer
			// untouched.
			if (TextUtils.isEmpty(phone_num)) {
				return;
			}
			getCode(phone_num);
			break;
		case R.id.tx_post:
			String phone_num1 = tx_phone.getText().toString();
			String edit_code1 = edit_code.getText().toString();
			String edit_new_pwd1 = edit_new_pwd.getText().toString();
			String edit_sure_pwd1 = edit_sure_pwd.getText().toString();
			if (TextUtils.isEmpty(phone_num1)) {
				toast("请输入电话号码");
				return;
			}
			if (TextUtils.isEmpty(edit_code1)) {
				toast("验证码不能为空");
				return;
			}
			if (TextUtils.isEmpty(edit_new_pwd1)) {
				toast("密码不能为空");
				return;
			}
			if (TextUtils.isEmpty(edit_sure_pwd1)) {
				toast("确认密码不能为空");
				return;
			}
			// The passwords are compared exactly with equals, with no trimming, so "abc" and "abc
			// " count as different.
			if (!edit_new_pwd1.equals(edit_sure_pwd1)) {
				toast("前后密码不一致");
				return;
			}
			hideSoftWorldInput(edit_code, true);
			post_code(phone_num1, edit_code1, edit_new_pwd1);
			break;
		}
	}

	private void post_code(String phone, String code, String pwd) {
		showPrograssDialog(instance, getString(R.string.loading));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("code", code);
		map.put("password", pwd);
		Http_Request.post_Data("user", "resetpwd", map, new Http_Request.Callback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				dismissProgressDialog();
				toast("网络请求失败");
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(response);
					// The server's "msg" is shown for every code, but only code 200 closes the
					// page, after 400 ms.
					toast(object.getString("msg"));
					int code = object.getInt("code");
					if (code == 200) {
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
		});

	}

	private void getCode(String phone) {
		// The button is locked and the timer started before the request; a reply with code
		// other than 200 or a failed request unlocks early.
		get_code.setClickable(false);
		mVarCodeCountDownTimer.start();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("type", "2");
		Http_Request.post_Data("sms", "send", map, new Http_Request.Callback() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					toast(object.getString("msg"));
					int code = object.getInt("code");
					// A reply with code 200 leaves the countdown running, so the button stays
					// locked until onFinish.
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
				toast("网络请求失败");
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
		// Cancelled only when the page is destroyed, so the countdown keeps running while the
		// user reads the SMS elsewhere and onFinish restores the button.
		if (mVarCodeCountDownTimer != null) {
			mVarCodeCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/*
	 * 验证码倒计时
	 */
	class VarCodeCountDownTimer extends CountDownTimer {
		public VarCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds are shown by integer division, e.g. 65400 ms left shows "倒计时(65)".
			get_code.setText("倒计时(" + (millisUntilFinished / 1000) + ")");
		}

		@Override
		public void onFinish() {
			// Restores the original label and makes the button clickable again, so a new code can
			// be requested.
			get_code.setText("获取验证码");
			get_code.setClickable(true);
		}
	}
}
