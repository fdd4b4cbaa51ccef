/*
 * Shows the account balance and a grid of recharge packages, and starts a payment for either a
 * chosen package or a typed amount. initView loads the balance and the package list with two
 * separate requests. Picking a package clears the amount field, and typing an amount clears the
 * selection. The recharge button takes the payment type from UserConfig.pay_mod, directly or
 * through ShowPayDialog, and pay_num asks the server for payment data. A "wx" reply opens a web
 * view whose return reloads the balance. Any other reply goes to the Alipay SDK on a worker
 * thread, whose outcome comes back through mHandler.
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

public class Balance_Recharge_Activity extends BaseActivity implements ShowPayDialog.Sel_Way_CallBack {

    private Balance_Recharge_Activity instance;
    private TextView tx_money;
    private EditText edit_num;
    private Suite_Adapter adapter;
    /**
     * The adapter holds this same list object, so getData must change it in place and then notify,
     * not replace it.
     */
    private List<Suite_Bean.DataBean>all_data = new ArrayList<>();
    private String suite_id;//当前选择的套餐的id
    /**
     * Singleton whose pay_mod is read at each recharge click, not cached here.
     */
    private UserConfig userConfig;


    @Override
    protected int getLayoutId() {
        instance = this;
        userConfig = UserConfig.instance();
        return R.layout.balance_recharge_lay;
    }

    @Override
    protected void initView() {
        ImageView img_back = find_ViewById(R.id.img_back);
        tx_money = find_ViewById(R.id.tx_money);
        edit_num = find_ViewById(R.id.edit_num);
        TextView tx_recharge = find_ViewById(R.id.tx_recharge);//充值按钮
        TextView tx_recharge_log = find_ViewById(R.id.tx_recharge_log);//充值记录
        TextView tx_consumption_log = find_ViewById(R.id.tx_consumption_log);//消费记录
        img_back.setOnClickListener(this);
        tx_recharge.setOnClickListener(this);
        tx_recharge_log.setOnClickListener(this);
        tx_consumption_log.setOnClickListener(this);

        MyGridview recyclerView = find_ViewById(R.id.my_gridview);
        // The adapter is given all_data itself, which is why later updates only clear and refill
        // that list.
        adapter = new Suite_Adapter(instance,all_data);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Wrapped in try so any failure, such as an index past the list, is silently
                    // ignored.
                    Suite_Bean.DataBean dataBean = all_data.get(i);
                    if(dataBean!=null){
                        suite_id = dataBean.getId();

                        // Clearing fires afterTextChanged with empty text, which that listener
                        // ignores, so the suite_id just set survives.
                        edit_num.setText("");//选择套餐时清空输入金额
                        hideSoftWorldInput(edit_num,true);//关闭软键盘
                        //刷新
                        if (adapter != null) {
                            // set_pos marks the chosen cell; -1 is used below to clear the mark.
                            adapter.set_pos(i);
                        }
                    }
                } catch (Exception e) {

                }

            }
        });

        edit_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //当输入框内容改变时，去掉选中
                if(editable!=null){
                    // Only non-empty text clears the selection; deleting the typed amount does not
                    // reselect a package.
                    if(!TextUtils.isEmpty(editable.toString())){
                        if(adapter!=null){
                            adapter.set_pos(-1);
                            suite_id = "";
                        }
                    }
                }

            }
        });



        // The two requests are independent and each fills its own views, so their responses may
        // arrive in either order.
        getData_balance();//获取余额
        getData();//获取套餐列表
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
    }

    private void getData_balance() {
        Http_Request.post_Data("suite", "user", new Http_Request.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getInt("code")==200){

                        if(jsonObject.has("data")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            if(data.has("money")){
                                String money = data.getString("money");
                                // The balance is shown exactly as the server's string, with no
                                // formatting.
                                tx_money.setText(money);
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

    private void getData() {
        Http_Request.post_Data("call", "suite", new Http_Request.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getInt("code")==200){

                        Suite_Bean suiteBean = mGson.fromJson(result, Suite_Bean.class);
                        List<Suite_Bean.DataBean> data = suiteBean.getData();

                        // Clear plus addAll swaps the contents while keeping the adapter's
                        // reference to the same list.
                        all_data.clear();
                        all_data.addAll(data);
                        adapter.notifyDataSetChanged();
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

    /*************************点击事件************************************/
    @Override
    public void viewClick(View v) {
        int id1 = v.getId();
        switch (id1){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_recharge://充值
                // Kept in a field because open_wx and open_zfb reuse it when the dialog answers
                // later.
                edit_txt = edit_num.getText().toString();

                // Both empty means nothing to pay for; e.g. a selected package with an empty field
                // goes on with just the package id.
                if(TextUtils.isEmpty(edit_txt)&&TextUtils.isEmpty(suite_id)){
                    toast("请选择套餐或输入充值金额");
                }else{
                    hideSoftWorldInput(edit_num,true);//关闭软键盘

                    // "alipay" gives "zfb", "wxpay" gives "wx", any other non-empty value asks the
                    // user, and null or empty falls back to "zfb".
                    if(!TextUtils.isEmpty(userConfig.pay_mod)){
                        if(userConfig.pay_mod.equals("alipay")){//强制支付宝
                            type = "zfb";
                            pay_num(edit_txt,suite_id);//调用支付

                        }else if(userConfig.pay_mod.equals("wxpay")){//强制微信支付
                            type = "wx";
                            pay_num(edit_txt,suite_id);//调用支付

                        }else{//让用户选支付方式
                            // Payment waits for the dialog callback, which sets type before
                            // calling pay_num.
                            sel_pay_way();
                        }

                    }else{//默认使用支付宝支付
                        type = "zfb";
                        pay_num(edit_txt,suite_id);//调用支付
                    }

                }

                break;
            case R.id.tx_recharge_log://充值记录
                startActivity_to(Company_Recharge_Log.class);
                break;
            case R.id.tx_consumption_log://消费记录
                startActivity_to(Company_Cost_Log.class);
                break;
        }

    }
    /************************充值*****************************/
    private String edit_txt;

    private void pay_num(String money,String suite_id) {
        showPrograssDialog(instance,getString(R.string.loading));

        HashMap<String, String> params = new HashMap<>();
        // Typing "50" sends price=50 and no id, because typing already cleared suite_id; picking a
        // package sends only id.
        if(!TextUtils.isEmpty(money)){//有输入金额时--套餐id不传
            params.put("price",money);
        }
        if(!TextUtils.isEmpty(suite_id)){//当选择套餐时
            params.put("id",suite_id);
        }
        // The type is always sent, and it decides what kind of payment data the server returns.
        params.put("type",type);

        Http_Request.post_Data("call", "pay", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // msg is shown before the code is checked, so it appears on success and
                    // failure alike; if msg is missing, getString throws and nothing further runs.
                    toast(jsonObject.getString("msg"));
                    if(jsonObject.getInt("code")==200){

                        if(jsonObject.has("data")){//返回支付数据

                            String data = jsonObject.getString("data");
                            if(!TextUtils.isEmpty(data)){
                                // type is read again when the reply arrives to pick the web page
                                // path or the Alipay path.
                                if(type.equals("wx")){
                                    wechatpay(data);
                                }else{//支付宝充值
                                    alipay(data);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Last chosen payment method, shared by the click handler, the dialog callbacks and the pay
     * response.
     */
    private String type = "zfb";//充值类别
    private void sel_pay_way() {
        ShowPayDialog showPayDialog = new ShowPayDialog(instance);
        showPayDialog.setSel_Way(this);
        // Outside taps cannot dismiss the dialog, so it closes only through its own controls.
        showPayDialog.setCanceledOnTouchOutside(false);
        showPayDialog.show();

    }
    @Override
    public void open_wx() {
        // Dialog callback: sets the web payment type, then pays with the amount and package held
        // from the click.
        type = "wx";//微信
        pay_num(edit_txt,suite_id);//调用支付
    }

    @Override
    public void open_zfb() {
        // Dialog callback: sets the Alipay type, then pays the same way.
        type = "zfb";//支付宝
        pay_num(edit_txt,suite_id);//调用支付
    }

    /***************************************微信充值*******************************************/
    private void wechatpay(String url) {
        //跳转到网页支付页面
        Intent intent = new Intent(instance, New_WebViewActivity.class);
        intent.putExtra("url",url);
        // Request code 11 is the one onActivityResult matches.
        startActivityForResult(intent,11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from request 11 counts as finished, whatever the result code: the caller
        // gets RESULT_OK and the balance is fetched again.
        if(requestCode==11){
            setResult(RESULT_OK);//向上一个页面发送
            getData_balance();//重新获取余额
        }
    }

    /******************************************支付宝充值**********************************************/
    private void alipay(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on its own
                // thread and hands the raw result back through mHandler.
                PayTask alipay = new PayTask(instance);   //调用支付宝支付api
                String result = alipay.pay(data);
                // The message is taken from mHandler, so sendMessage delivers it to that handler's
                // thread.
                Message msg = mHandler.obtainMessage();
                msg.what = 1;   //支付信息的返回结果，通过Handler回调
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payTread = new Thread(payRunnable);   //开启支付线程
        payTread.start();
    }

    /**
     * Created without a Looper, so it binds to the thread constructing the activity (the main
     * thread), letting handleMessage toast and start requests.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayResult splits the raw SDK string; only the status decides the branch, and
                    // resultInfo is read but not used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();  //返回结果信息
                    String resultStatus = payResult.getResultStatus();//结果为 9000 则代表支付成功

                    if (TextUtils.equals(resultStatus, "9000")) {  //支付成功

                        //这里需要重新获取数据
                        setResult(RESULT_OK);//向上一个页面发送
                        getData_balance();//重新获取余额

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(instance, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {//支付失败
                        Toast.makeText(instance, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // Shows msg.obj after a fixed prefix.
                    Toast.makeText(instance, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    // Shows msg.obj as the whole toast text.
                    String msg_text = (String) msg.obj;
                    Toast.makeText(instance, msg_text, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
