/*
 * Shows the account phone, the start and end times and the price passed in by the caller, and lets
 * the user choose Alipay ("zfb", the default) or WeChat ("wx") before paying. Pressing pay posts
 * only the chosen type to "company"/"mpay". A non-empty "data" string in a 200 reply goes one of
 * two ways. For Alipay it is handed to PayTask on a worker thread, and the result returns through
 * mHandler as message 1. For WeChat it is opened as a URL in New_WebViewActivity with request code
 * 11.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.phone.R;
import com.example.phone.alipay.PayResult;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_Money_Activity extends BaseActivity {

    private Pay_Money_Activity instance;
    private UserConfig userConfig;
    /**
     * Switched by rel_zfb and rel_wx; pay_seat sends it as "type" and uses it to pick the payment
     * path.
     */
    private String pay_type="zfb";
    private ImageView img_zfb,img_wx;
    private String price;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * its toasts run on the UI thread. In this class only alipay() posts to it, always with what =
     * 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String result=(String)msg.obj;
                    Toast.makeText(instance,result,Toast.LENGTH_SHORT).show();

                    break;
                case 1:
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // A status of "9000" triggers nothing here; "8000" and any other status each
                    // show a toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知


                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(instance, "支付结果确认中", Toast.LENGTH_SHORT)
                                    .show();

                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                            Toast.makeText(instance, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                case 2:
                    Toast.makeText(instance, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        instance=this;
        userConfig=UserConfig.instance();
        return R.layout.pay_money_lay;
    }

    @Override
    protected void initView() {
        // Extras the caller did not supply arrive as null; string concatenation then makes the
        // price label end in "null".
        price=getIntent().getStringExtra("price");
        String startTime=getIntent().getStringExtra("start_t");
        String endTime=getIntent().getStringExtra("end_t");
         find_ViewById(R.id.img_back).setOnClickListener(this);
         ((TextView)find_ViewById(R.id.tx_account)).setText(userConfig.phone);
        TextView time_now =  find_ViewById(R.id.time_now);
        TextView tx_end_time =  find_ViewById(R.id.tx_end_time);

        time_now.setText(startTime);
        tx_end_time.setText(endTime);
         ((TextView)find_ViewById(R.id.price)).setText(getString(R.string.yuan_)+price);
        RelativeLayout rel_zfb=find_ViewById(R.id.rel_zfb);
        RelativeLayout rel_wx=find_ViewById(R.id.rel_wx);
        rel_zfb.setOnClickListener(this);
        rel_wx.setOnClickListener(this);
        img_zfb=find_ViewById(R.id.img_zfb);
        img_wx=find_ViewById(R.id.img_wx);
      find_ViewById(R.id.pay).setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_wx:
                pay_type="wx";
                // The two indicators swap backgrounds so that only the chosen method shows the
                // check mark.
                img_zfb.setBackgroundResource(R.drawable.oval_write);
                img_wx.setBackgroundResource(R.mipmap.msg_check);
                break;
            case R.id.rel_zfb:
                pay_type="zfb";
                img_zfb.setBackgroundResource(R.mipmap.msg_check);
                img_wx.setBackgroundResource(R.drawable.oval_write);
                break;
            case R.id.pay:
                pay_seat();
                break;

        }
    }

    /**
     * The request carries only the payment type; the displayed price is not sent.
     */
    private void pay_seat(){
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> object=new HashMap<>();
        object.put("type",pay_type);

        Http_Request.post_Data("company", "mpay", object, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    if(code==200){
                       // A 200 reply without a non-empty "data" string ends silently after the
                       // progress dialog closes.
                       if(jsonObject.has("data")){
                           String result=jsonObject.getString("data");
                           if(!TextUtils.isEmpty(result)){
                               if(pay_type.equals("zfb")){
                                   alipay(result);
                               }else {
                                   wxpay(result);
                               }

                           }
                       }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The returned string is used directly as the page URL; 11 is the request code for the result.
     */
    private void wxpay(String url){
        startActivityForResult(new Intent(instance,New_WebViewActivity.class)
        .putExtra("url",url),11);
    }

    /**
     * 支付宝支付业务
     *
     */
    private void alipay(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, so it runs off the main thread,
                // and its result string reaches the UI through mHandler.
                String result = new PayTask(instance).pay(data);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}
