/*
 * A hub of links to other company-management screens that also lists fee-based feature switches
 * fetched from the company "freeset" endpoint. Tapping a switch in Fee_Adapter calls set_value,
 * which stores the switch key and the opposite of its current value. If the switch has a fee, a
 * confirm dialog and then ShowPayDialog pick payType before funset posts; without a fee, funset
 * posts straight away. When funset returns pay_content, payment runs either through Alipay's
 * PayTask on a worker thread or through a web page for WeChat. A 9000 Alipay status or a return
 * from the WeChat page reloads the list with get_freeset. The fields set_key, post_key and payType
 * carry state between these steps.
 */
package com.example.phone.activity;

import android.annotation.SuppressLint;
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
import com.example.phone.custom.MyList;
import com.example.phone.custom.ShowPayDialog;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Campany_Manager_Activity extends BaseActivity implements Fee_Adapter.Fee_CallBack, ShowPayDialog.Sel_Way_CallBack {
    private Campany_Manager_Activity instance;
    private MyList my_list;
    private Fee_Adapter adapter;
    /**
     * Written by set_value and read by funset. They hold the last tapped switch, so a funset that
     * runs after a pay-way choice sends that switch's values.
     */
    private String set_key, post_key;
    private String payType = "1";//1 支付宝  2 微信
    /**
     * A single AlertDialog that showPayDialog reuses; its window content is replaced on each call.
     */
    private Dialog dialog;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.campany_manager_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        RelativeLayout rel_campany_msg = find_ViewById(R.id.rel_campany_msg);
        rel_campany_msg.setOnClickListener(this);
        RelativeLayout rel_pay_the_fees = find_ViewById(R.id.rel_pay_the_fees);
        rel_pay_the_fees.setOnClickListener(this);
        RelativeLayout rel_team_manager = find_ViewById(R.id.rel_team_manager);
        rel_team_manager.setOnClickListener(this);
        RelativeLayout rel_task = find_ViewById(R.id.rel_task);
        rel_task.setOnClickListener(this);
        RelativeLayout rel_line = find_ViewById(R.id.rel_line);
        rel_line.setOnClickListener(this);
        RelativeLayout rel_table = find_ViewById(R.id.rel_table);
        rel_table.setOnClickListener(this);
        RelativeLayout rel_tag_manager = find_ViewById(R.id.rel_tag_manager);
        RelativeLayout rel_company_manager = find_ViewById(R.id.rel_company_manager);
        rel_tag_manager.setOnClickListener(this);
        rel_company_manager.setOnClickListener(this);

        RelativeLayout rel_vip = find_ViewById(R.id.rel_vip);
        rel_vip.setOnClickListener(this);

        my_list = find_ViewById(R.id.my_list);
        adapter = new Fee_Adapter(instance);
        adapter.setFee_CallBack(this);
        my_list.setAdapter(adapter);
        // Loaded once here. It is loaded again after a successful Alipay result, a return from the
        // WeChat page, or an empty pay_content.
        get_freeset();
    }

    @Override
    protected void setListener() {

    }

    private void get_freeset() {
        // Only a 200 reply with a non-empty data list replaces the adapter rows. An empty list,
        // any other code or a network error leaves the rows already shown.
        Http_Request.post_Data("company", "freeset", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        // The whole response is parsed a second time with Gson; org.json is only
                        // used here to read the code.
                        FeeSet_Bean bean = mGson.fromJson(response, FeeSet_Bean.class);
                        List<FeeSet_Bean.DataBean> data = bean.getData();
                        if (data != null && data.size() > 0) {
                            if (adapter != null) {
                                adapter.setData(data);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_campany_msg://企业信息
                startActivity_to(Campany_Msg_Activity.class);
                break;

            case R.id.rel_company_manager:
                startActivity(new Intent(instance, Mine_Approval_Activity.class));
                break;

            case R.id.rel_pay_the_fees://缴费管理
                startActivity_to(Pay_The_Fees_Activity.class);
                break;

            case R.id.rel_team_manager://团队管理
                startActivity_to(Team_Manager_Activity.class);
                break;

            case R.id.rel_task://任务分配
                startActivity_to(Task_Payout_Activity.class);
                break;


            case R.id.rel_line://业绩管理
                startActivity_to(Line_Manager_Activity.class);
                break;

            case R.id.rel_table://排行榜
                startActivity_to(Line_Table_Activity.class);
                break;

            case R.id.rel_tag_manager://标签管理
                startActivity_to(Tag_Manager_Activity.class);
                break;

            case R.id.rel_vip://Vip功能
                startActivity_to(Vip_Function_Activity.class);
                break;

        }
    }

    /**
     * Inverts the switch: value "1" gives post_key "0", and any other non-empty value gives "1".
     * For example, value "0" with fee "9.9" sets post_key to "1" and shows the pay dialog with
     * 9.9. An empty value makes no request at all.
     */
    @Override
    public void set_value(FeeSet_Bean.DataBean data) {
        if (data != null) {
            set_key = data.getSet_key();
            String value = data.getValue();
            if (!TextUtils.isEmpty(value)) {// 0 关闭  1 开启
                if (value.equals("1")) {
                    post_key = "0";
                } else {
                    post_key = "1";
                }
                String fee = data.getFee();
                if (!TextUtils.isEmpty(fee)) {//收取费用
                    showPayDialog(instance, fee);
                } else {
                    funset();
                }
            }
        }
    }

    /**
     * Empty set_key or post_key values are left out of the map. payType is always sent, carrying
     * its last value, which is "1" until a pay way is picked, even for switches with no fee.
     */
    private void funset() {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(set_key)) {
            map.put("set_key", set_key);
        }
        if (!TextUtils.isEmpty(post_key)) {
            map.put("set_val", post_key);
        }
        map.put("payType", payType);
        Http_Request.post_Data("company", "funset", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        String tx = obj.getString("msg");
                        toast(tx);
                        // Only a data object that holds pay_content goes further. Non-empty
                        // content starts payment by payType, and empty content reloads the list. A
                        // missing data or pay_content key leaves the list as it was.
                        if (obj.has("data")) {
                            JSONObject data = obj.getJSONObject("data");
                            if (data.has("pay_content")) {
                                String pay_content = data.getString("pay_content");
                                if (!TextUtils.isEmpty(pay_content)) {
                                    if (payType.equals("1")) {//ali pay
                                        alipay(pay_content);
                                    } else {//wechatpay
                                        wechatpay(pay_content);
                                    }
                                } else {
                                    get_freeset();
                                }
                            }
                        }
                    } else {
                        toast(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only closes the progress dialog, with no toast.
                dismissProgressDialog();
            }
        });
    }

    /**
     * The layout is inflated fresh on each call, so the listeners below belong to the buttons
     * being shown. It is set on the window after show(), so it replaces what the AlertDialog
     * installs when it first shows.
     */
    public void showPayDialog(Context context, String fee) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pay_dialog, null);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        }
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(layout);
        Button btn_cancel = layout.findViewById(R.id.dialog_cancel);
        Button btn_ok = layout.findViewById(R.id.dialog_ok);
        TextView num = layout.findViewById(R.id.num);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes this confirm dialog and opens the pay-way chooser, whose choice comes
                // back through open_wx or open_zfb.
                sel_pay_way();
            }
        });
        num.setText(fee);
    }

    private void sel_pay_way() {
        // A new ShowPayDialog on every call; this local variable hides the dialog field.
        ShowPayDialog dialog = new ShowPayDialog(instance);
        dialog.setSel_Way(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void open_wx() {
        // payType is set before funset, so the request and the later pay_content branch both use
        // the chosen way.
        payType = "2";
        funset();
    }

    @Override
    public void open_zfb() {
        // Same order as open_wx: payType first, so funset sends "1" and then takes the Alipay
        // branch.
        payType = "1";
        funset();
    }

    /**
     * pay_content is used as the URL of a web page. Request code 11 links the return to
     * onActivityResult.
     */
    private void wechatpay(String pay_content) {
        Intent intent = new Intent(instance, New_WebViewActivity.class);
        intent.putExtra("url", pay_content);
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with request code 11 reloads the list, whatever the resultCode is.
        if (requestCode == 11) {//wechat
            get_freeset();
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. It hands its
     * result string to mHandler as what = 1.
     */
    private void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(instance);
                String result = alipay.pay(payInfo);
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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        get_freeset();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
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
                    // Cases 2 and 100 only show msg.obj in a toast. Case 100 casts obj to String,
                    // so it needs a String there.
                    Toast.makeText(instance, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 100:
                    String result = (String) msg.obj;
                    Toast.makeText(instance, result, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
