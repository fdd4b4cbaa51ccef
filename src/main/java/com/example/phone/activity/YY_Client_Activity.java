/*
 * Form for booking an appointment with a customer, prefilled from the Task_Bean list item passed
 * as the "bean" extra. The user picks a date and time with TimeSelector. Saving requires a time
 * and posts all six values to customerdate/add. A 200 response closes the screen after a short
 * delay.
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
import com.example.phone.bean.Task_Bean;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.DateUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class YY_Client_Activity extends BaseActivity {
    private TextView tx_name;
    private TextView tx_phonenumber;
    private EditText edit_campany_name;
    private EditText edit_msg;
    private TextView edit_time;
    private EditText edit_yy_msg;
    private TextView tx_save;

    private TimeSelector timeSelectorlector;
    private YY_Client_Activity instance;
    private Task_Bean.DataBean.ListBean bean;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.yy_client_lay;
    }

    @Override
    protected void initView() {
        Intent i = getIntent();
        if (i != null) {
            // getSerializableExtra returns null when no "bean" extra was passed, and init is then
            // skipped.
            bean = (Task_Bean.DataBean.ListBean) i.getSerializableExtra("bean");
        }
        ImageView im_back = (ImageView) find_ViewById(R.id.img_back);
        im_back.setOnClickListener(this);
        tx_name = (TextView) find_ViewById(R.id.tx_name);
        tx_phonenumber = (TextView) find_ViewById(R.id.tx_phonenumber);
        edit_campany_name = (EditText) find_ViewById(R.id.edit_campany_name);
        edit_msg = (EditText) find_ViewById(R.id.edit_msg);
        edit_time = (TextView) find_ViewById(R.id.edit_time);
        edit_time.setOnClickListener(this);
        edit_yy_msg = (EditText) find_ViewById(R.id.edit_yy_msg);
        tx_save = (TextView) find_ViewById(R.id.tx_save);
        tx_save.setOnClickListener(this);
        // Without a bean the fields start empty, but the form can still be filled in and saved.
        if (bean != null)
            init();
    }

    private void init() {
        tx_name.setText(bean.getName());
        tx_phonenumber.setText(bean.getPhone());
        edit_campany_name.setText(bean.getCompay());
        edit_msg.setText(bean.getMemo());
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.edit_time:
                hideSoftWorldInput(edit_campany_name, true);
                sel_time();
                break;
            case R.id.tx_save:
                String re_time = edit_time.getText().toString();
                // Only the time is checked here, so the name, phone, company and both messages may
                // be sent empty.
                if (TextUtils.isEmpty(re_time)) {
                    toast("请选择预约时间");
                    return;
                }
                // The arguments must keep the order of post_add's parameters: name, phone,
                // company, memo, time and appointment content.
                post_add(tx_name.getText().toString(),
                        tx_phonenumber.getText().toString(),
                        edit_campany_name.getText().toString(),
                        edit_msg.getText().toString(),
                        re_time,
                        edit_yy_msg.getText().toString());
                break;
        }
    }

    /**
     * Sends the values under the server's field names. The progress dialog is closed on both error
     * and response. A 200 code toasts the "data" string, any other code toasts "msg", and a parse
     * failure or missing key only prints the stack trace.
     */
    private void post_add(String name, String phone, String company, String msg,
                          String time, String content) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("customer_name", name);
        map.put("customer_phone", phone);
        map.put("customer_company", company);
        map.put("other_info", msg);
        map.put("book_time", time);
        map.put("content", content);
        Http_Request.post_Data("customerdate", "add", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                toast("网络错误，请重试");
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        toast(object.getString("data"));
                        if (mhandler != null) {
                            // Closes the screen 500 ms after the success toast. If mhandler is
                            // null, the screen stays open.
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        }
                    } else {
                        toast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sel_time() {
        // The picker is limited to the range from DateUtil.get_today_StartTime to
        // DateUtil.get_to_Time and asks for year, month, day, hour and minute. An empty result
        // leaves the field as it was.
        timeSelectorlector = new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time))
                    edit_time.setText(time);
            }
        }, DateUtil.get_today_StartTime(), DateUtil.get_to_Time());
        timeSelectorlector.setMode(TimeSelector.MODE.YMDHM);
        timeSelectorlector.show();
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }
}
