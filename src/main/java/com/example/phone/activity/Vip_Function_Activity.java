/*
 * Lists VIP feature switches loaded from company/vipset into Fee_Adapter and turns a tapped switch
 * into a funset request. set_value records the item's key and the opposite of its current value. A
 * free item calls funset at once, while a priced item first shows the price dialog and then
 * ShowPayDialog, whose open_wx or open_zfb sets payType before calling funset. A funset reply
 * carrying pay_content goes to Alipay on a worker thread, with the result returned through
 * mHandler, or to a web view for WeChat. The list is reloaded after a 9000 Alipay result, after
 * the web view returns, or when a reply's pay_content is empty. set_key, post_key and payType
 * carry the choice across these dialog steps.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.example.phone.R;
import com.example.phone.adapter.Fee_Adapter;
import com.example.phone.alipay.PayResult;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.FeeSet_Bean;
import com.example.phone.custom.ShowPayDialog;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * vip功能开启
 * */
public class Vip_Function_Activity extends BaseActivity implements Fee_Adapter.Fee_CallBack, ShowPayDialog.Sel_Way_CallBack {
    /**
     * Assigned in getLayoutId, so it stays null until that method has run; it serves as the
     * Context for dialogs, the adapter and PayTask.
     */
    private Vip_Function_Activity instance;

    private Dialog dialog;

    private Fee_Adapter adapter;

    /**
     * Key of the last tapped switch; it must survive the price and payment dialogs until funset
     * reads it.
     */
    private String set_key;
    /**
     * Value to send, always the opposite of the tapped item's current value; payType, initially
     * "1", is kept next to it and is changed only by the payment choice.
     */
    private String post_key;
    //支付方式
    private String payType = "1";

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.vip_function_lay;
    }

    @Override
    protected void initView() {
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        ListView listview = find_ViewById(R.id.listview);
        adapter = new Fee_Adapter(instance);
        adapter.setFee_CallBack(this);
        listview.setAdapter(adapter);

        // Requests the switch list as soon as the views exist.
        get_freeset();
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

        }
    }

    /*
     * 获取开关信息
     * */
    private void get_freeset() {
        // A failed request is ignored, and the list keeps whatever it last showed.
        Http_Request.post_Data("company", "vipset", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Only a 200 reply is converted with Gson; an empty or missing data list
                        // leaves the previous items in place.
                        FeeSet_Bean feeSet_bean = mGson.fromJson(res, FeeSet_Bean.class);
                        List<FeeSet_Bean.DataBean> valist = feeSet_bean.getData();
                        if (valist != null) {
                            if (valist.size() > 0) {
                                if (adapter != null) {
                                    adapter.setData(valist);
                                    adapter.notifyDataSetChanged();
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

    /*
     * 点击开关
     * */
    @Override
    public void set_value(FeeSet_Bean.DataBean list) {
        // Example: value "1" gives post_key "0", and any other non-empty value such as "0" gives
        // "1"; an empty value ends here without a request.
        if (list != null) {
            set_key = list.getSet_key();
            String st_val = list.getValue();
            if (!TextUtils.isEmpty(st_val)) {
                if (st_val.equals("1")) {
                    post_key = "0";
                } else {
                    post_key = "1";
                }

                String fee = list.getFee();
                // A non-empty fee requires payment first; otherwise funset runs at once with the
                // current payType, initially "1" or else the last chosen method.
                if (!TextUtils.isEmpty(fee)) {
                    showPayDialog(instance, fee);
                } else {
                    funset();
                }
            }
        }
    }

    /*
     * 设置开关
     * */
    private void funset() {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> mmap = new HashMap<>();
        // Empty values are left out of the request, but payType is always sent.
        if (!TextUtils.isEmpty(set_key)) {
            mmap.put("set_key", set_key);
        }
        if (!TextUtils.isEmpty(post_key)) {
            mmap.put("set_val", post_key);
        }
        mmap.put("payType", payType);
        Http_Request.post_Data("company", "funset", mmap, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String res) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    // On 200 the message is toasted. A non-empty pay_content is routed by payType
                    // ("1" Alipay, anything else WeChat); an empty one reloads the list, and a
                    // reply without pay_content does neither.
                    if (code == 200) {
                        toast(jsonObject.getString("msg"));

                        if (jsonObject.has("data")) {
                            JSONObject data_json = jsonObject.getJSONObject("data");
                            if (data_json.has("pay_content")) {
                                String pay_content = data_json.getString("pay_content");
                                if (!TextUtils.isEmpty(pay_content)) {
                                    if (payType.equals("1")) {
                                        //支付宝
                                        alipay(pay_content);
                                    } else {
                                        //微信支付
                                        wechatpay(pay_content);

                                    }
                                } else {
                                    get_freeset();
                                }
                            }

                        }
                    } else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //----------------------------------------------------支付选择
    public void showPayDialog(Context context, String price) {
        // Reuses one dialog instance and sets a fresh layout after show(); tapping outside does
        // not close it, so the user must choose cancel or pay.
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pay_dialog, null);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        }
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(rl);
        Button dialog_cancel = (Button) rl.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button dialog_ok = (Button) rl.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price dialog closes before the payment-method dialog opens.
                dialog.dismiss();
                //选择支付方式
                sel_pay_way();

            }
        });

        TextView txnum = (TextView) rl.findViewById(R.id.num);
        txnum.setText(price);

    }

    /*
     * 选择支付方式
     * */
    private void sel_pay_way() {
        ShowPayDialog payDialog = new ShowPayDialog(instance);
        payDialog.setSel_Way(this);
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.show();
    }

    @Override
    public void open_wx() {
        // WeChat is "2"; this value also decides the branch in funset's reply handling.
        payType = "2";
        funset();
    }

    @Override
    public void open_zfb() {
        // Alipay is "1", the same as the field's initial value.
        payType = "1";
        funset();
    }

    /*
     * 跳转支付
     * */
    private void wechatpay(String pay_content) {
        // Request code 11 ties this launch to onActivityResult below.
        startActivityForResult(new Intent(instance, New_WebViewActivity.class)
                .putExtra("url", pay_content), 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code reloads the list, so the switch state is refreshed from the server
        // however the web view was closed.
        if (requestCode == 11) {
            get_freeset();
        }
    }

    //----------------------------------------------------------------------------------------

    //************************************************去支付宝支付
    private Handler mHandler = new Handler() {
        // Within this class only alipay posts messages, always with what 1; cases 100 and 2 just
        // toast msg.obj.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    String result = (String) msg.obj;
                    Toast.makeText(instance, result, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        get_freeset();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(instance, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(instance, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(instance, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the payment flow finishes, so it runs on a new thread, and its
     * result string is sent to mHandler as what 1 for handling on the handler's thread.
     */
    private void alipay(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(instance);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(data);

                // obtainMessage reuses a pooled Message already targeted at mHandler.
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
