/*
 * Shows a booked appointment, taken from the YY_Cliend_Bean item passed as "bean", in locked
 * fields, and loads its call history from customerdate/detail into my_list. The tx_task_log button
 * switches is_edit. The first press unlocks the fields and shows "完成". The second press locks them
 * again, shows "编辑" and posts the values to customerdate/edit. task_id, set in refre_view, is the
 * key for the detail, delete and edit requests and is passed to the call-back dial. A successful
 * delete returns RESULT_OK and closes the screen.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.adapter.YY_CallList_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.YY_Cliend_Bean;
import com.example.phone.bean.YY_Cliend_DeTail;
import com.example.phone.custom.MyList;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.CallManager;
import com.example.phone.tools.DateUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class YY_cliend_Detail_Activity extends BaseActivity {
    private TextView tx_tag;
    private EditText edit_phonenumber;
    private EditText edit_name;
    private EditText edit_campany_name;
    private EditText edit_log;
    private EditText edit_msg;
    private MyList my_list;
    private EditText edit_yy_content;
    private TextView tx_del;
    private TextView tx_task_log;
    private TextView tx_title;

    public YY_cliend_Detail_Activity instance;
    private TimeSelector timeSelectorlector;
    private YY_Cliend_Bean.YY_DataBean.DataBean bean;
    /**
     * false while the fields are locked and true while they are open for editing. viewClick flips
     * it on each tx_task_log press.
     */
    private boolean is_edit;
    /**
     * Stays null when no bean was passed, and delete, save and detail loading then do nothing.
     */
    private String task_id;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.yy_cliend_lay;
    }

    @Override
    protected void initView() {
        Intent i = getIntent();
        if (i != null) {
            bean = (YY_Cliend_Bean.YY_DataBean.DataBean) i.getSerializableExtra("bean");
        }
        //返回键
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        //跟进客户，预约时间
        TextView add_user = (TextView) find_ViewById(R.id.add_user);
        TextView add_yy = (TextView) find_ViewById(R.id.add_yy);
        add_user.setOnClickListener(this);
        add_yy.setOnClickListener(this);
        //预约时间  标题
        tx_tag = (TextView) find_ViewById(R.id.tx_tag);
        tx_title = (TextView) find_ViewById(R.id.tx_title);
        tx_tag.setOnClickListener(this);
        //客户手机号，姓名，公司，备注，预约内容，预约通信记录
        edit_phonenumber = (EditText) find_ViewById(R.id.edit_phonenumber);
        edit_name = (EditText) find_ViewById(R.id.edit_name);
        edit_campany_name = (EditText) find_ViewById(R.id.edit_campany_name);
        edit_log = (EditText) find_ViewById(R.id.edit_log);
        edit_msg = (EditText) find_ViewById(R.id.edit_msg);
        my_list = (MyList) find_ViewById(R.id.my_list);
        edit_yy_content = (EditText) find_ViewById(R.id.edit_yy_content);
        //删除按钮
        tx_del = (TextView) find_ViewById(R.id.tx_del);
        tx_del.setOnClickListener(this);
        //拨打电话
        TextView call_phone = (TextView) find_ViewById(R.id.call_phone);
        call_phone.setOnClickListener(this);
        // Every field starts locked. The edit toggle later unlocks all of them except edit_msg,
        // which stays disabled. A disabled tx_tag does not deliver clicks, so the time picker is
        // only reachable while editing.
        edit_phonenumber.setEnabled(false);
        edit_name.setEnabled(false);
        edit_campany_name.setEnabled(false);
        tx_tag.setEnabled(false);
        edit_log.setEnabled(false);
        edit_msg.setEnabled(false);
        edit_yy_content.setEnabled(false);
        //编辑保存
        tx_task_log = (TextView) find_ViewById(R.id.tx_task_log);
        tx_task_log.setOnClickListener(this);
        if (bean != null) {
            refre_view(bean);
        }
    }

    /**
     * Copies the bean into the fields and uses the customer name as the title. The call history is
     * only requested when the bean has a non-empty id.
     */
    private void refre_view(YY_Cliend_Bean.YY_DataBean.DataBean bean) {
        task_id = bean.getId();
        edit_phonenumber.setText(bean.getCustomer_phone());
        edit_name.setText(bean.getCustomer_name());
        tx_title.setText(bean.getCustomer_name());
        edit_campany_name.setText(bean.getCompany());
        edit_yy_content.setText(bean.getContent());
        edit_log.setText(bean.getOther_info());
        tx_tag.setText(bean.getBook_time());
        if (!TextUtils.isEmpty(task_id)) {
            get_detail(task_id);
        }
    }


    /**
     * Network errors are ignored silently. The adapter is only set when the returned call list has
     * at least one entry, so an empty history leaves my_list without an adapter.
     */
    private void get_detail(String task_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", task_id);
        Http_Request.post_Data("customerdate", "detail", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        YY_Cliend_DeTail detail = mGson.fromJson(response, YY_Cliend_DeTail.class);
                        YY_Cliend_DeTail.DataBean dataBean = detail.getData();
                        if (dataBean != null) {
                            List<YY_Cliend_DeTail.DataBean.CallListBean> list =
                                    dataBean.getCall_list();
                            if (list != null && list.size() > 0) {
                                YY_CallList_Adapter my_adapter = new YY_CallList_Adapter(instance, list);
                                my_list.setAdapter(my_adapter);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Dials using the current text of the fields, which may hold edits that have not been
            // saved. Nothing happens when the phone field is empty.
            case R.id.call_phone:
                String phone = edit_phonenumber.getText().toString();
                String name = edit_name.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    CallManager backCall = new CallManager(instance);
                    backCall.DialBack(name, phone, task_id, "3");
                }
                break;
            case R.id.tx_tag:
                hideSoftWorldInput(edit_phonenumber, true);
                sel_time();
                break;
            case R.id.tx_del:
                // Without an id there is nothing to delete, so the click is ignored.
                if (TextUtils.isEmpty(task_id)) {
                    return;
                }
                customerdate_del(task_id);
                break;
            case R.id.tx_task_log:
                hideSoftWorldInput(edit_phonenumber, true);
                // is_edit true means the user is finishing an edit, so the fields are locked again
                // and the values are saved. Otherwise this press unlocks the fields for editing.
                if (is_edit) {
                    edit_phonenumber.setEnabled(false);
                    edit_name.setEnabled(false);
                    edit_campany_name.setEnabled(false);
                    edit_yy_content.setEnabled(false);
                    edit_log.setEnabled(false);
                    tx_tag.setEnabled(false);
                    tx_task_log.setText("编辑");
                    if (!TextUtils.isEmpty(task_id)) {
                        edit_post(task_id);
                    }
                } else {
                    edit_phonenumber.setEnabled(true);
                    edit_name.setEnabled(true);
                    edit_campany_name.setEnabled(true);
                    edit_yy_content.setEnabled(true);
                    tx_tag.setEnabled(true);
                    edit_log.setEnabled(true);
                    tx_task_log.setText("完成");
                }
                // The flag flips even when task_id is empty and no save request was sent.
                is_edit = !is_edit;
                break;
        }
    }

    /**
     * On a 200 code this toasts the server's "data" text, then after 400 ms sets RESULT_OK and
     * closes the screen. A network error only closes the progress dialog, with no message.
     */
    private void customerdate_del(final String task_id) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("id", task_id);
        Http_Request.post_Data("customerdate", "del", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        toast(object.getString("data"));
                        if (mhandler != null) {
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 400);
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

    /**
     * Same picker and range as the booking form, but the chosen time is written to tx_tag.
     */
    private void sel_time() {
        timeSelectorlector = new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time))
                    tx_tag.setText(time);
            }
        }, DateUtil.get_today_StartTime(), DateUtil.get_to_Time());
        timeSelectorlector.setMode(TimeSelector.MODE.YMDHM);
        timeSelectorlector.show();
    }

    /**
     * Fields are already locked before this request runs. Success sets RESULT_OK but keeps the
     * screen open. A failure only toasts a message, so the typed values stay visible but unsaved.
     */
    private void edit_post(String task_id) {
        showPrograssDialog(instance, getString(R.string.loading));
        String phone = edit_phonenumber.getText().toString();
        String name = edit_name.getText().toString();
        String campany = edit_campany_name.getText().toString();
        String content = edit_yy_content.getText().toString();
        String time_tag = tx_tag.getText().toString();
        String log = edit_log.getText().toString();
        // The server field names match the getters used in refre_view. For example, edit_log was
        // filled from getOther_info and is sent back as other_info.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", task_id);
        map.put("customer_phone", phone);
        map.put("customer_name", name);
        map.put("customer_company", campany);
        map.put("content", content);
        map.put("other_info", log);
        map.put("book_time", time_tag);
        Http_Request.post_Data("customerdate", "edit", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                toast("保存失败");
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        toast(object.getString("data"));
                        setResult(RESULT_OK);
                    } else {
                        toast(object.getString("msg"));
                    }
                } catch (JSONException e) {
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
}
