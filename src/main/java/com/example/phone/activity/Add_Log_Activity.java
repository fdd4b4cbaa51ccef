/*
 * Records a follow-up note for one customer, whose id comes from the launching intent's
 * "cliend_id" extra. The user picks a next follow-up time, which sel_time writes into tx_sel, and
 * types a message. viewClick checks both and passes them to post_add, which sends them to the
 * "customerfollow"/"add" endpoint. On code 200 it shows the returned data, then sets RESULT_OK and
 * finishes after 400 ms; any other code shows the server's "msg".
 */
package com.example.phone.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.DateUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Log_Activity extends BaseActivity {
    /**
     * Assigned in getLayoutId and used as the context for the progress dialog and the time
     * selector.
     */
    private Add_Log_Activity instance;
    private TextView tx_save, tx_sel;
    private EditText edit_msg;
    private TimeSelector timeSelector;
    /**
     * May be null when the extra is absent; post_add then returns without sending anything.
     */
    private String cliend_id;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.add_log_lay;
    }

    @Override
    protected void initView() {
        cliend_id = getIntent().getStringExtra("cliend_id");
        RelativeLayout rel_sel = (RelativeLayout) find_ViewById(R.id.rel_sel);
        tx_sel = (TextView) find_ViewById(R.id.tx_sel);
        edit_msg = (EditText) find_ViewById(R.id.edit_msg);
        tx_save = (TextView) find_ViewById(R.id.tx_save);
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_save.setOnClickListener(this);
        rel_sel.setOnClickListener(this);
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
                finish();
                break;
            case R.id.rel_sel:
                // The keyboard is hidden before the picker opens.
                hideSoftWorldInput(edit_msg, true);
                sel_time();
                break;
            case R.id.tx_save:
                String msg = edit_msg.getText().toString();
                // The chosen time is read back from the label text, which sel_time's handler sets,
                // rather than from a separate field.
                String sel_time = tx_sel.getText().toString();
                if (TextUtils.isEmpty(sel_time)) {
                    toast("请选择时间");
                    return;
                }
                if (TextUtils.isEmpty(msg)) {
                    toast("请输入跟进信息");
                    return;
                }
                hideSoftWorldInput(edit_msg, true);
                post_add(sel_time, msg);
                break;
        }
    }

    /**
     * 提交
     */
    private void post_add(String time, String msg) {
        // With no customer id nothing is sent and no message is shown, so the save tap appears to
        // do nothing.
        if(TextUtils.isEmpty(cliend_id))return;
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("customer_id", cliend_id);
        map.put("next_follow_time", time);
        map.put("content", msg);
        Http_Request.post_Data("customerfollow", "add", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The error path only dismisses the dialog, with no toast, so the user stays on
                // the screen and can tap save again.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jso = new JSONObject(response);
                    // A missing or non-numeric "code" throws JSONException, which is caught below;
                    // the dialog is already dismissed by then.
                    if (jso.getInt("code") == 200) {
                        toast(jso.getString("data"));
                        // If mhandler is null the success toast still shows, but RESULT_OK is
                        // never set and the screen stays open.
                        if (mhandler != null)
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 400);
                    } else {
                        toast(jso.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 时间选择器
     */
    private void sel_time() {
        // Picker bounds come from DateUtil.get_today_StartTime() and get_to_Time(); an empty
        // result leaves the previous label unchanged.
        timeSelector = new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (TextUtils.isEmpty(time)) return;
                tx_sel.setText(time);
            }
        }, DateUtil.get_today_StartTime(), DateUtil.get_to_Time());
        // YMDHM makes the picker ask for year, month, day, hour and minute.
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.show();
    }
}
