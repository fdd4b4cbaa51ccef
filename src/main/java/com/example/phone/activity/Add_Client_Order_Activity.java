/*
 * Lets the user add an order for a customer or edit an existing one, and posts it to customerorder
 * add or edit. initView reads the customer, the mode and the optional order from the Intent and,
 * when editing, fills in the amount, date and note. viewClick opens a date selector, starts
 * Add_Client_Contract_Activity for the same customer, or validates the form and submits it. A 200
 * reply shows the server's text and closes the screen with RESULT_OK after a short delay.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Order_List_Bean;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.DateUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Client_Order_Activity extends BaseActivity{

    private Add_Client_Order_Activity instance;
    private TextView tx_sel_time;
    private EditText edit_money;
    private EditText edit_msg;
    private String cliend_id;
    private String cliend_name;
    private TimeSelector timeSelectorlector;
    private boolean is_edit;
    /**
     * Set only in edit mode from order_bean; post_edit returns with no dialog or toast while it is
     * empty.
     */
    private String order_id;
    /**
     * Order passed in for editing; it is null in add mode or when the extra is absent, and then no
     * fields are filled.
     */
    private Order_List_Bean.DataBean order_bean;

    @Override
    protected int getLayoutId() {
        instance=this;
        return R.layout.add_client_order_lay;
    }

    @Override
    protected void initView() {
        Intent intent=getIntent();
        if(intent!=null){
            cliend_id=intent.getStringExtra("cliend_id");
            cliend_name=intent.getStringExtra("cliend_name");
            // A missing extra defaults to false, which selects add mode.
            is_edit=intent.getBooleanExtra("is_edit",false);
            order_bean= (Order_List_Bean.DataBean) intent.getSerializableExtra("order_bean");
        }
        ImageView img_back=(ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        edit_money=(EditText) find_ViewById(R.id.edit_money);
        tx_sel_time=(TextView) find_ViewById(R.id.tx_sel_time);
        tx_sel_time.setOnClickListener(this);
        TextView tx_name=(TextView) find_ViewById(R.id.tx_name);
        tx_name.setText(cliend_name);
        TextView tx_new = (TextView) find_ViewById(R.id.tx_new);
        tx_new.setOnClickListener(this);
        edit_msg = (EditText) find_ViewById(R.id.edit_msg);
        TextView add_contract = (TextView) find_ViewById(R.id.add_contract);
        add_contract.setOnClickListener(this);
        TextView tx_title = (TextView) find_ViewById(R.id.tx_title);
        if(is_edit){
            tx_title.setText("编辑订单");
            if(order_bean!=null){
                order_id=order_bean.getId();
                edit_money.setText(order_bean.getOrder_money());
                tx_sel_time.setText(order_bean.getOrder_time());
                edit_msg.setText(order_bean.getNote());
            }
        }else {
            tx_title.setText("添加订单");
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
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_sel_time:
                hideSoftWorldInput(edit_money,true);
                sel_time();
                break;
            case R.id.add_contract:
                // The contract screen is started without waiting for a result and receives the
                // same customer id and name this screen was given.
                Intent intent=new Intent(instance,Add_Client_Contract_Activity.class);
                intent.putExtra("cliend_id",cliend_id);
                intent.putExtra("cliend_name",cliend_name);
                startActivity(intent);
                break;
            case R.id.tx_new:
                // The amount is checked before the date, and only the first empty one is reported;
                // the note may be empty and is then left out of the request.
                String money = edit_money.getText().toString();
                String time = tx_sel_time.getText().toString();
                String msg = edit_msg.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    toast("请填写订单金额");
                    return;
                }
                if (TextUtils.isEmpty(time)) {
                    toast("选择下单日期");
                    return;
                }
                hideSoftWorldInput(edit_money,true);
                if(is_edit){
                    post_edit(money,time,msg);
                }else {
                    post_add(money,time,msg);
                }
                break;
        }
    }

    /**
     * Sends the order id with the amount, date and optional note; the customer is not sent, as the
     * id already names the order.
     */
    private void post_edit(String money, String time, String msg) {
        if(TextUtils.isEmpty(order_id))return;
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map=new HashMap<>();
        map.put("id",order_id);
        map.put("order_money",money);
        map.put("order_time",time);
        if(!TextUtils.isEmpty(msg))map.put("note",msg);
        Http_Request.post_Data("customerorder", "edit",map,new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    int code=jsonObject.getInt("code");
                    // On code 200 the "data" string is shown, and after 400 ms the screen closes
                    // with RESULT_OK; with a null mhandler it stays open. Any other code shows
                    // "msg".
                    if(code==200){
                        toast(jsonObject.getString("data"));
                        if(mhandler!=null){
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            },400);
                        }
                    }else {
                        toast(jsonObject.getString("msg"));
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
     * Like post_edit, but sends customer_id instead of an order id, so the new order is created
     * under the customer from the Intent.
     */
    private void post_add(String money, String time, String msg) {
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map=new HashMap<>();
        map.put("customer_id",cliend_id);
        map.put("order_money",money);
        map.put("order_time",time);
        if(!TextUtils.isEmpty(msg))map.put("note",msg);
        Http_Request.post_Data("customerorder", "add",map,new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    int code=jsonObject.getInt("code");
                    if(code==200){
                        toast(jsonObject.getString("data"));
                        if(mhandler!=null){
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            },400);
                        }
                    }else {
                        toast(jsonObject.getString("msg"));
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
     * Year-month-day selector over the DateUtil range; any text after the first space in the
     * result is dropped, so only the date is shown and later sent as order_time.
     */
    private void sel_time() {
        timeSelectorlector=new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if(!TextUtils.isEmpty(time)){
                    if(time.contains(" ")){
                        tx_sel_time.setText(time.split(" ")[0]);
                    }else {
                        tx_sel_time.setText(time);
                    }
                }
            }
        }, DateUtil.get_new_StartTime(), DateUtil.getEndTime());
        timeSelectorlector.setMode(TimeSelector.MODE.YMD);//只显示 年月日
        timeSelectorlector.show();
    }
}
