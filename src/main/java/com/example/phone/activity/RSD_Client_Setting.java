/*
 * Shows two switches for rejecting duplicate names and duplicate phone numbers, loads their
 * current values from the "company"/"repeatset" endpoint with type "info" when the view is built,
 * and saves them back with type "set". rsd_name and rsd_phone hold the state; each tap flips one
 * flag together with its image, and the next button sends both flags as "1" or "0". A successful
 * save shows the server's data text and closes the screen half a second later.
 */
package com.example.phone.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RSD_Client_Setting extends BaseActivity {
    private RSD_Client_Setting instance;
    
    private ImageView img_btm_name;
    private ImageView img_btm_phone;
    
    /**
     * Starting values used until the info request returns: name check on, phone check off; a key
     * missing from the response leaves its value in place.
     */
    private boolean rsd_name=true;
    private boolean rsd_phone=false;
	@Override
	protected int getLayoutId() {
		instance=this;
		
		return R.layout.rsd_client_lay;
	}

	@Override
	protected void initView() {
		TextView tx_back=(TextView) find_ViewById(R.id.tx_back);
		tx_back.setOnClickListener(this);
		img_btm_name=(ImageView) find_ViewById(R.id.img_btm_name);
		img_btm_phone=(ImageView) find_ViewById(R.id.img_btm_phone);
		TextView tx_next=(TextView) find_ViewById(R.id.tx_next);
		tx_next.setOnClickListener(this);
		
		img_btm_name.setOnClickListener(this);
		img_btm_phone.setOnClickListener(this);
		
		// The request starts after both switch images are bound, since its callback updates them.
		get_repeatset();
	}

	//请求当前的重复设置
	private void get_repeatset(){
		Map<String,String> params=new HashMap<String, String>();
	    params.put("type","info");
	    Http_Request.post_Data("company","repeatset", params, new Http_Request.Callback() {
	        @Override
	        public void onError(Call call, Exception e, int id) {}
	        @Override
	        public void onResponse(String response) {
	            try {
	            	 JSONObject jsonObject = new JSONObject(response);
	                 int code=jsonObject.getInt("code");
	                 if(code==200){
	                	 JSONObject dataJson= jsonObject.getJSONObject("data");
	                	 if(dataJson.has("isBanSameName")){
	                		 String isBanSameName=dataJson.getString("isBanSameName");
	                		 // Only the exact string "1" turns a switch on; any other value,
	                		 // including "0" or empty, turns it off.
	                		 if(!TextUtils.isEmpty(isBanSameName)&&isBanSameName.equals("1")){
	                    		 rsd_name=true;
	                    		 img_btm_name.setImageResource(R.mipmap.ios7_switch_on);
	                		 }else{
	                			 rsd_name=false;
	                			 img_btm_name.setImageResource(R.mipmap.ios7_switch_off);
	                		 }
	                	 }
	                	 if(dataJson.has("isBanSamePhone")){
	                		 String isBanSamePhone=dataJson.getString("isBanSamePhone");
	                		 if(!TextUtils.isEmpty(isBanSamePhone)&&isBanSamePhone.equals("1")){
	                    		 rsd_phone=true;
	                    		 img_btm_phone.setImageResource(R.mipmap.ios7_switch_on);
	                		 }else{
	                			 rsd_phone=false;
	                			 img_btm_phone.setImageResource(R.mipmap.ios7_switch_off);
	                		 }
	                	 }
	                 }
	            }catch (JSONException e) {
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
		case R.id.img_btm_name:
			// Image and flag change together so the picture matches the value put_repeatset will
			// send.
			if(rsd_name){
				img_btm_name.setImageResource(R.mipmap.ios7_switch_off);
			}else{
				img_btm_name.setImageResource(R.mipmap.ios7_switch_on);
			}
			rsd_name=!rsd_name;
			break;
		case R.id.img_btm_phone:
			if(rsd_phone){
				img_btm_phone.setImageResource(R.mipmap.ios7_switch_off);
			}else{
				img_btm_phone.setImageResource(R.mipmap.ios7_switch_on);
			}
			rsd_phone=!rsd_phone;
			break;
		case R.id.tx_back:
			finish();
			break;
		case R.id.tx_next:
			put_repeatset();
			break;
		default:
			break;
		}
	}
	//提交重复设置
	private void put_repeatset(){
		showPrograssDialog(instance,getString(R.string.loading));
		Map<String,String> params=new HashMap<String, String>();
	    params.put("type","set");
	    // Both keys are always sent, so the server receives the full setting on each save.
	    if(rsd_name){
	    	params.put("isBanSameName","1");
	    }else{
	    	params.put("isBanSameName","0");
	    }
	    if(rsd_phone){
	    	params.put("isBanSamePhone","1");
	    }else{
	    	params.put("isBanSamePhone","0");
	    }
	    Http_Request.post_Data("company","repeatset", params, new Http_Request.Callback() {
	        @Override
	        public void onError(Call call, Exception e, int id) {
	        	dismissProgressDialog();
	        }
	        @Override
	        public void onResponse(String response) {
	        	// The progress dialog is dismissed before parsing, so it closes even when the
	        	// reply is not valid JSON.
	        	dismissProgressDialog();
	            try {
	            	 JSONObject jsonObject = new JSONObject(response);
	                 int code=jsonObject.getInt("code");
	                 // On code 200 the "data" field is shown and finish runs 500 ms later through
	                 // mhandler; any other code shows "msg" and the screen stays open.
	                 if(code==200){
	                	 toast(jsonObject.getString("data"));
	                	 mhandler.postDelayed(new Runnable(){
	                     	@Override
	                 		public void run() {
	                     		finish();
	                 		}}, 500);
	                 }else{
	                	 toast(jsonObject.getString("msg"));
	                 }
	            }catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	    });
	}
}
