/*
 * Shows the user's call-fee balance and a grid of recharge suites, then sends a payment request
 * for either a chosen suite or a typed amount. initView loads the suites and the balance. Picking
 * a suite clears the typed amount, and typing an amount clears the suite, so the two inputs
 * replace each other. Pressing recharge opens ShowPayDialog, whose callbacks set type and call
 * pay_num. pay_num posts to "call"/"pay" and hands the returned data to a web view (type "wx") or
 * to Alipay's PayTask on a worker thread. getMoney refreshes the balance when the web view returns
 * or Alipay reports success.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.example.phone.R;
import com.example.phone.adapter.Suite_Adapter;
import com.example.phone.alipay.PayResult;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.My_Bean;
import com.example.phone.bean.Suite_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.MyGridview;
import com.example.phone.custom.ShowPayDialog;
import com.example.phone.net_http.Http_Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Recharge_Online_Activity extends BaseActivity implements ShowPayDialog.Sel_Way_CallBack {

    /**
     * Reference to this activity, assigned in getLayoutId and used as the Context for the adapter,
     * the pay dialog, PayTask and the toasts.
     */
    private Recharge_Online_Activity     instance;

    private TextView                    tx_money,tx_account,tx_recharge;
    private EditText                    edit_num;
    /**
     * Backs the suite adapter; grid positions index into it, and getData refills it in place so
     * the adapter keeps the same list.
     */
    private List<Suite_Bean.DataBean>   all_data=new ArrayList<>();
    private Suite_Adapter               adapter;
    /**
     * suite_id is the chosen suite's id, or null/"" when none is chosen. type starts as "zfb" and
     * is overwritten by open_wx or open_zfb before each pay_num call. edit_txt is captured when
     * recharge is pressed, so the dialog callbacks send the amount as it was then.
     */
    private String                      suite_id,type="zfb",edit_txt;
    /**
     * Shared UserConfig instance; getMoney writes phone, call_fee, icon and nickname into it, and
     * initView reads call_fee and phone from it.
     */
    private UserConfig                  userConfig;

    @Override
    protected int getLayoutId() {
        instance=this;
        userConfig=UserConfig.instance();
        return R.layout.recharge_online_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        ImageView img_back=find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        tx_money= find_ViewById(R.id.tx_money);
        // Shows the cached balance at once; getMoney replaces it when the server answers.
        tx_money.setText(userConfig.call_fee);
        tx_account= find_ViewById(R.id.tx_account);
        tx_account.setText(getString(R.string.user_account)+userConfig.phone);
        edit_num= find_ViewById(R.id.edit_num);
        tx_recharge= find_ViewById(R.id.tx_recharge);
        tx_recharge.setOnClickListener(this);

        MyGridview my_gridview=find_ViewById(R.id.my_gridview);
        adapter=new Suite_Adapter(instance,all_data);
        my_gridview.setAdapter(adapter);
        my_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes the same list the adapter shows; the catch swallows any
                    // failure here, such as an out-of-range position.
                    Suite_Bean.DataBean data_bean=all_data.get(position);
                    if (data_bean!=null){
                        suite_id=data_bean.getId();
                        // Clearing the typed amount leaves the suite as the only thing paid for.
                        // The watcher ignores empty text, so this does not reset suite_id.
                        edit_num.setText("");
                        hideSoftWorldInput(edit_num,true);
                        if (adapter!=null){
                            // Passes the chosen position to the adapter; the text watcher passes
                            // -1 when an amount is typed.
                            adapter.set_pos(position);
                        }
                    }
                }catch (Exception e){}

            }
        });

        edit_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text cancels the suite choice. For example, typing "50" sets
                // suite_id to "", while the grid click's setText("") keeps the suite just chosen.
                if (s!=null && !TextUtils.isEmpty(s.toString())){
                    if (adapter!=null) {
                        adapter.set_pos(-1);
                        suite_id="";
                    }

                }
            }
        });

        // The suite list and the balance are requested independently; neither waits for the other.
        getData();
        getMoney();
    }

    //获取套餐列表
    private void getData() {
        Http_Request.post_Data("call", "suite", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    int code=object.getInt("code");
                    // Only code 200 replaces the list. Other codes, parse errors and onError
                    // (which does nothing) leave the grid as it was.
                    if (code==200){
                        Suite_Bean suite_bean=mGson.fromJson(response,Suite_Bean.class);
                        List<Suite_Bean.DataBean> data_list=suite_bean.getData();
                        // Clear then addAll keeps the list object the adapter was built with, so
                        // notifyDataSetChanged shows the new rows.
                        all_data.clear();
                        all_data.addAll(data_list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int errorCode) {

            }
        });
    }

    @Override
    public void viewClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_recharge:
                edit_txt=edit_num.getText().toString();
                // Recharge needs a suite or an amount. With an empty field and suite_id null or
                // "", it shows the prompt and opens no dialog.
                if (TextUtils.isEmpty(edit_txt)&&TextUtils.isEmpty(suite_id)){
                    toast("请选择套餐或输入充值金额");
                    return;
                }
                hideSoftWorldInput(edit_num,true);
                sel_pay_way();
                break;

        }
    }

    //跳转支付【付费，套餐id】
    private void pay_num(String price, String id) {
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map=new HashMap<>();
        // Empty values are left out of the request. A suite purchase sends only id and type; a
        // typed amount sends only price and type.
        if (!TextUtils.isEmpty(price)){
            map.put("price",price);
        }
        if (!TextUtils.isEmpty(id)){
            map.put("id",id);
        }
        map.put("type",type);
        Http_Request.post_Data("call", "pay", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object=new JSONObject(response);
                    // The server's msg is shown whatever the code; payment starts only on code 200
                    // with a non-empty data field.
                    toast(object.getString("msg"));
                    int code=object.getInt("code");
                    if (code==200&&object.has("data")){
                        String data=object.getString("data");
                        if (!TextUtils.isEmpty(data)){
                            // type was set by open_wx or open_zfb just before this request. "wx"
                            // opens data as a URL in New_WebViewActivity; any other type passes
                            // data to Alipay as an order string.
                            if (type.equals("wx")){
                                wechatpay(data);
                            }else {
                                alipay(data);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int errorCode) {
                dismissProgressDialog();
            }
        });
    }


    //选择支付方式
    private void sel_pay_way() {
        ShowPayDialog pay_dialog=new ShowPayDialog(instance);
        pay_dialog.setSel_Way(this);
        pay_dialog.setCanceledOnTouchOutside(false);
        pay_dialog.show();
    }

    @Override
    public void open_wx() {
        type="wx";
        // Both callbacks send the inputs captured when recharge was pressed and differ only in
        // type.
        pay_num(edit_txt,suite_id);
    }

    @Override
    public void open_zfb() {
        type="zfb";
        pay_num(edit_txt,suite_id);
    }


    //webview加载显示
    private void wechatpay(String data) {
        // Request code 11 makes onActivityResult refresh the balance when the web view closes,
        // whatever its result code.
        startActivityForResult(new Intent(instance,New_WebViewActivity.class).putExtra("url",data),11);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==11){
            getMoney();
        }
    }

    //获取最新话费
    private void getMoney() {
        // On code 200 it updates the shared UserConfig (mobile, balance, icon, nickname) and the
        // balance text. Every exception and every error response is ignored silently.
        Http_Request.get_Data("account", "my", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    int code=object.getInt("code");
                    if (code==200){
                        My_Bean my_bean=mGson.fromJson(response,My_Bean.class);
                        My_Bean.DataBean data_bean=my_bean.getData();
                        if (data_bean!=null) {
                            userConfig.phone=data_bean.getMobile();
                            userConfig.call_fee=data_bean.getMoney();
                            tx_money.setText(userConfig.call_fee);

                            My_Bean.DataBean.AppuserBean appuser_bean=data_bean.getAppuser();
                            if (appuser_bean!=null){
                                userConfig.icon=appuser_bean.getIcon();
                                userConfig.nickname=appuser_bean.getNickname();
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Call call, Exception e, int errorCode) {

            }
        });
    }



    //支付宝支付
    private void alipay(final String data) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result
        // string goes back to mHandler as what=1 for handling on the thread mHandler is bound to.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(instance);
                String result = alipay.pay(data);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity;
     * toasts and getMoney run there. what=1 carries an Alipay result string, while what=2 and
     * what=100 only show msg.obj in a toast.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayResult parses the raw result string; only resultStatus decides which
                    // branch runs.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”表示支付成功，刷新话费
                    if (TextUtils.equals(resultStatus, "9000")) {
                        getMoney();
                    } else {
                        // “8000”表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(instance, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值按支付失败处理
                            Toast.makeText(instance, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                case 2:
                    Toast.makeText(instance, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    String info=(String) msg.obj;
                    Toast.makeText(instance, info,Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };
}
