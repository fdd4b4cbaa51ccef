/*
 * Detail screen for claiming part of a task. It shows the total and rest_num of the DataBean
 * passed as extra data and posts the entered quantity to task/receive. The task id is taken from
 * the bean in init and sent with the number. The reply's data or msg is toasted, and the screen
 * stays open either way.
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
import com.example.phone.bean.Task_List_Bean;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取任务接单详情
 */

public class Task_Msg_Activity extends BaseActivity {

    private Task_Msg_Activity instance;
    private EditText edit_num;
    private TextView tx_has,tx_get;
    private Task_List_Bean.DataBean dataBean;
    /**
     * Set only when a DataBean was passed; otherwise it stays null and post_task omits task_id.
     */
    private String task_id;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.task_msg_lay;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent!=null){
            dataBean = (Task_List_Bean.DataBean) intent.getSerializableExtra("data");
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_has = (TextView) find_ViewById(R.id.tx_has);
        tx_get = (TextView) find_ViewById(R.id.tx_get);
        edit_num = (EditText) find_ViewById(R.id.edit_num);
        TextView tx_save = (TextView) find_ViewById(R.id.tx_save);
        tx_save.setOnClickListener(this);
        // Without a bean, the two counters keep their layout text and no task_id is known.
        if (dataBean!=null){
            init();
        }
    }

    private void init() {
        task_id = dataBean.getId();
        // total and rest_num are shown as received, with no number formatting.
        String total = dataBean.getTotal();
        tx_has.setText(total);
        String rest_num = dataBean.getRest_num();
        tx_get.setText(rest_num);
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

            case R.id.img_back:
                hideSoftWorldInput(edit_num,true);
                finish();
                break;
            case R.id.tx_save:
                // The keyboard is hidden before validation, so it closes even when the empty-input
                // toast follows.
                hideSoftWorldInput(edit_num,true);
                // Input is not trimmed or compared with rest_num here; any nonempty text is sent
                // as task_num.
                String trim = edit_num.getText().toString();
                if (TextUtils.isEmpty(trim)){
                    toast("请输入领取任务数量");
                    return;
                }
                post_task(trim);
                break;
        }
    }

    /**
     * Posts task_num and, when known, task_id. Example: entering 5 for a task with id 12 sends
     * task_id=12 and task_num=5 to task/receive.
     */
    private void post_task(String num) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> parms = new HashMap<>();
        if (!TextUtils.isEmpty(task_id)){
            parms.put("task_id", task_id);
        }
        parms.put("task_num", num);
        Http_Request.post_Data("task", "receive", parms, new Http_Request.Callback() {
            @Override
            public void onResponse(String resoutResult) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(resoutResult);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // Success only toasts; the shown counts are not reloaded or changed.
                        toast(object.getString("data"));
                    } else {
                        toast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call request, Exception e, int i) {
                dismissProgressDialog();
            }
        });
    }
}
