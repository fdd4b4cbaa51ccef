/*
 * Monthly-fee screen with two tabs held in type. Type 1 shows billing details loaded from
 * "company"/"monthly" and forwards their price and period to Pay_Money_Activity. Type 2 takes a
 * staff count, may stop at an expiry dialog, and otherwise opens ShowPayDialog. That dialog's
 * open_wx/open_zfb callbacks set pay_type and call add_seat, which posts the count and type to
 * "seat"/"add". The returned "data" then goes to Alipay on a worker thread or to
 * New_WebViewActivity. An Alipay "9000" result or a return from the web view (request 11) reloads
 * the monthly details.
 */
package com.example.phone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.example.phone.R;
import com.example.phone.alipay.PayResult;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Monthly_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.ShowPayDialog;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_The_Fees_Activity extends BaseActivity implements ShowPayDialog.Sel_Way_CallBack {

    private Pay_The_Fees_Activity instance;
    private TextView btn_1,btn_2;
    /**
     * 1 selects the renewal tab and 2 the add-staff tab; it decides what tx_pay_fees does.
     */
    private int type=1;
    private LinearLayout lin_1;
    private RelativeLayout rel_2;
    private EditText edit_num;
    private TextView tx_pay_fees;
    private UserConfig  userConfig;

    private TextView time,tx_zk,time_to,ver,tx_now,num_all;
    /**
     * Filled only by init_Data, so until the monthly request succeeds these are null and are
     * forwarded as null extras.
     */
    private  String price,start_t,end_t;
    /**
     * Overwritten by open_wx/open_zfb just before add_seat runs, so the default only matters if
     * add_seat is reached another way.
     */
    private  String pay_type="zfb";
    /**
     * Built once on first use in showMyDialog and reused; each call gives it freshly inflated
     * content.
     */
    private Dialog dialog;
    /**
     * Saved when tx_pay_fees is tapped so the argument-less dialog callbacks open_wx/open_zfb can
     * pass it to add_seat.
     */
    private  String  seat_num;
    /**
     * Receives the Alipay result as message 1 on the main thread.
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
                    // Unlike the renewal screen, a "9000" status here reloads the monthly details,
                    // so the new staff numbers appear without leaving the screen.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                       get_monthly();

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
        return R.layout.pay_the_fees_lay;
    }

    @Override
    protected void initView() {
         find_ViewById(R.id.img_back).setOnClickListener(this);
        btn_1=find_ViewById(R.id.btn_1);
        btn_2=find_ViewById(R.id.btn_2);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        // Starts on tab 1, matching type's initial value.
        btn_1.setSelected(true);
        btn_2.setSelected(false);
        lin_1=find_ViewById(R.id.lin_1);
        rel_2=find_ViewById(R.id.rel_2);
        edit_num=find_ViewById(R.id.edit_num);
        tx_pay_fees=find_ViewById(R.id.tx_pay_fees);
        tx_pay_fees.setOnClickListener(this);

        time=find_ViewById(R.id.time);
        tx_zk=find_ViewById(R.id.tx_zk);
        time_to=find_ViewById(R.id.time_to);
        ver=find_ViewById(R.id.ver);
        tx_now=find_ViewById(R.id.tx_now);
        num_all=find_ViewById(R.id.num_all);

       // Loads the details once at creation; the payment-return paths call it again.
       get_monthly();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * 获取月结信息
     */
    private void  get_monthly(){
        // A network error is ignored, so the labels and the price/period fields keep whatever they
        // held before.
        Http_Request.post_Data("company", "monthly", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    if(code==200){
                        Monthly_Bean bean=mGson.fromJson(response, Monthly_Bean.class);
                        Monthly_Bean.DataBean data=bean.getData();
                        if(data!=null){
                            init_Data(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the labels and caches price and period, which tab 1 later forwards to
     * Pay_Money_Activity.
     */
    private void  init_Data(Monthly_Bean.DataBean data){
        time.setText(data.getRechange_seat());
        tx_zk.setText(data.getRechange_zk());
        time_to.setText(data.getRechange_time());
        ver.setText(data.getRechange_version());
        tx_now.setText(data.getNum());
        num_all.setText(data.getAll_num());
        price=data.getPrice();
        start_t=data.getStart_time();
        end_t=data.getEnd_time();
    }



    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.btn_1:
                type=1;
                btn_1.setSelected(true);
                btn_2.setSelected(false);
                lin_1.setVisibility(View.VISIBLE);
                rel_2.setVisibility(View.GONE);
                tx_pay_fees.setText(getString(R.string.next_way));
                hideSoftWorldInput(edit_num,true);
                break;
            case R.id.btn_2:
                type=2;
                btn_1.setSelected(false);
                btn_2.setSelected(true);
                lin_1.setVisibility(View.GONE);
                rel_2.setVisibility(View.VISIBLE);
                tx_pay_fees.setText(getString(R.string.ok));
                hideSoftWorldInput(edit_num,true);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_pay_fees:
                // Tab 1 only forwards the cached values; the payment itself happens on
                // Pay_Money_Activity.
                if(type==1){
                    startActivity(new Intent(instance,Pay_Money_Activity.class)
                            .putExtra("price",price)
                    .putExtra("start_t",start_t)
                    .putExtra("end_t",end_t));

                }else{
                    hideSoftWorldInput(edit_num,true);
                     // Stored in the field before validation so the dialog callbacks can read it
                     // later.
                     seat_num=edit_num.getText().toString();
                   if(TextUtils.isEmpty(seat_num)){
                       toast("请输入员工人数");
                       return;
                   }
                   // Only the exact value "1" blocks the add-staff flow; null, empty or other
                   // values go on to the payment dialog.
                   if(!TextUtils.isEmpty(userConfig.is_vifter)&&userConfig.is_vifter.equals("1")){
                       showMyDialog(instance,"账号到期","您的账号已到期，如不进行缴费将影响App使用");
                       return;
                   }

                   ShowPayDialog dialog1=new ShowPayDialog(instance);
                   // Registers this activity so the dialog's choice comes back through open_wx or
                   // open_zfb.
                   dialog1.setSel_Way(this);
                   dialog1.setCanceledOnTouchOutside(false);
                   dialog1.show();

                }

                break;

        }

    }


    /**
     * Overrides the base dialog with a custom layout whose OK button is relabelled to lead the
     * user to the renewal tab. setContentView is called after show() so the inflated layout
     * replaces the dialog's default content.
     */
    @Override
    public void showMyDialog(Context context, String title, String about) {
        RelativeLayout dialogback = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        }
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(dialogback);
        Button cancel = (Button) dialogback.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btn = (Button) dialogback.findViewById(R.id.dialog_ok);
        btn.setText("去缴费");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Repeats the btn_1 branch of viewClick; keep the two in step if the tab state
                // changes.
                type=1;
                btn_1.setSelected(true);
                btn_2.setSelected(false);
                lin_1.setVisibility(View.VISIBLE);
                rel_2.setVisibility(View.GONE);
                tx_pay_fees.setText(getString(R.string.next_way));
                hideSoftWorldInput(edit_num,true);
            }
        });

        TextView tt_about = (TextView) dialogback.findViewById(R.id.dialog_text_about);
        TextView tt = (TextView) dialogback.findViewById(R.id.dialog_text);
        tt.setText(title);
        tt_about.setText(about);
    }

    /**
     * Posts the staff count with the payment type chosen in ShowPayDialog, then routes the
     * returned "data" string the same way as the renewal screen's pay call.
     */
    private void add_seat(String num){
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> object=new HashMap<>();
        object.put("num",num);
        object.put("type",pay_type);

        Http_Request.post_Data("seat", "add", object, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // "msg" is read and shown before "code" is checked, so a reply without "msg"
                    // throws and no payment starts.
                    String msg=jsonObject.getString("msg");
                    toast(msg);
                    int code=jsonObject.getInt("code");
                    if(code==200){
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

    private void wxpay(String url){
        startActivityForResult(new Intent(instance,New_WebViewActivity.class)
                .putExtra("url",url),11);
    }

    /**
     * Request code 11 comes from wxpay; the details are reloaded whatever resultCode the web view
     * returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==11){
            get_monthly();
        }

    }

    /**
     * 支付宝支付业务
     *
     */
    private void alipay(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Runs on the worker thread started below because pay() blocks; the result is
                // passed back through mHandler.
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

    @Override
    public void open_wx() {
        // Sets the type before add_seat because add_seat reads pay_type both for the request and
        // for choosing the payment path.
        pay_type="wx";
      add_seat(seat_num);
    }

    @Override
    public void open_zfb() {
        pay_type="zfb";
        add_seat(seat_num);
    }
}
