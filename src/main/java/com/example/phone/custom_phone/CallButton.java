/*
 * An image button that checks the number in the linked AddressText and hands it to a
 * LitmitCallback to dial. An empty field is first filled with the last dialed number instead of
 * dialing. Numbers shorter than 7 characters, or not starting with 0, 1, + or 4, are rejected with
 * a toast. When Api.call_out_type is 2 and a limit is set, the time since Api.f_start_time decides
 * between dialing and reporting the remaining wait.
 */
package com.example.phone.custom_phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.tools.Utils;

@SuppressLint("AppCompatCustomView")
public class CallButton extends ImageView implements View.OnClickListener, AddressAware{
	private AddressText mAddress;
	private UserConfig userConfig= UserConfig.instance();
	@Override
	public void setAddressWidget(AddressText address) {
		this.mAddress=address;
	}
	
	public void setExternalClickListener(OnClickListener listener) {
		this.setOnClickListener(listener);
	}
	
	public void resetClickListener() {
		this.setOnClickListener(this);
	}
	
	public CallButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(this);
	}

	private String phone;
	private String name;
	@Override
	public void onClick(View arg0) {
		try{
			// phone keeps the last dialed number, so a press on an empty field recalls it for a
			// second press to dial.
			if (mAddress.getText().length() ==0 && !"".equals(phone)&&phone!=null){
				mAddress.getEditableText().insert(0, phone);
				mAddress.setDisplayedName(phone);
				return;

		}
		if (mAddress.getText().length()<7){
			Toast.makeText(getContext(),"输入的号码格式错误!",Toast.LENGTH_SHORT).show();
			return;
		}else{
			String str=mAddress.getText().toString();
			if (!str.startsWith("0")&&!str.startsWith("1")&&!str.startsWith("+")&&!str.startsWith("4")){
				Toast.makeText(getContext(),"号码错误,固定电话需添加区号方可拨打,请重新输入!",Toast.LENGTH_SHORT).show();
				return;
			}
		}
			if (mAddress.getText().length()>0){
				phone=mAddress.getText().toString();
				// The name comes from the field's tag and is null when no tag is set.
				name= (String) mAddress.getTag();//名称存放在tag中

				if (!TextUtils.isEmpty(Api.call_out_type)&&Api.call_out_type.equals("2")){ //呼叫方式为2时限制两次拨号的间隔
					if (Api.f_limit_time>0){
						if (Api.f_start_time>0){
							Api.f_end_time=System.currentTimeMillis();
							// litmit_time is the elapsed value from Utils.get_limit_Time; when it
							// is zero or less, nothing is dialed and no wait is reported.
							long litmit_time=Utils.get_limit_Time(Api.f_end_time,Api.f_start_time);
							if (litmit_time>0){
								// A call is allowed once elapsed reaches the limit; otherwise the
								// remaining wait is passed on. With limit 30 and elapsed 12, the
								// wait is 18.
								if (litmit_time >=Api.f_limit_time){
									if (callback!=null){
										callback.call_phone(name,phone,"1");
									}
									mAddress.setText("");
								}else{
									if (callback!=null){
										int a= (int) (Api.f_limit_time-litmit_time);
										callback.litmit_callback(a,name,phone,"1");
									}
								}
							}
						}else{
							// No earlier call start is recorded, so the number is dialed without
							// waiting.
							if (callback!=null){
								callback.call_phone(name,phone,"1");
							}
							mAddress.setText("");
						}
					}else{//不限制时间
						if (callback!=null){
							callback.call_phone(name,phone,"1");
						}
						mAddress.setText("");
					}
				}else{
					if (callback!=null){
						callback.call_phone(name,phone,"1");
					}
					mAddress.setText("");
				}
			}
			// The field is cleared on every path that passes the checks, including the one that
			// only reports a wait.
			mAddress.setText("");
		}catch(Exception e){}

	}



	private LitmitCallback callback;
	public void setLitmitCallback(LitmitCallback callback){
		this.callback=callback;
	}

	public interface LitmitCallback{
		void litmit_callback(int time, String name, String phone, String type);
		void call_phone(String name, String phone, String type);
	}

}
