/*
 * Shows a form for one customer sign-in record and posts it to the server's task/edit endpoint.
 * When the launching intent carries a list bean under "bean", initView fills the fields from it,
 * keeps its id and fetches the customer label names into table_list; otherwise the form starts
 * empty and no labels are fetched. Tapping the tag view opens a one-column picker over table_list,
 * and save checks the phone and, only when labels exist, the tag before posting. A non-empty id
 * sends ctype 2 and finishes with RESULT_OK; without one, ctype 1 is sent and the activity
 * finishes with no result set.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Label_Bean;
import com.example.phone.bean.Task_Bean;
import com.example.phone.net_http.Http_Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 * Task_Sign_Activity
 */


public class Task_Sign_Activity extends BaseActivity {
    private EditText edit_phonenumber;
    private EditText edit_name;
    private EditText edit_campany_name;
    private EditText edit_log;
    private EditText edit_msg;         //客户备注
    /**
     * Holds this activity; the progress dialog and the tag picker use it as their context.
     */
    private Task_Sign_Activity instance;
    /**
     * Copied from the passed bean in init; when it is null or empty, save takes the new-record
     * path with ctype 1 instead of the update path.
     */
    private String id;                  //修改签到，是否有id

    private Task_Bean.DataBean.ListBean listBean;
    /**
     * Stays null until a label reply with code 200 brings at least one entry; while it is null or
     * empty, the tag is not required and the picker refuses to open.
     */
    private List<String> table_list;   //客户标签列表
    private TextView tx_tag;           //标签

    @Override
    protected int getLayoutId() {
        // Stored here so the dialog and picker calls that follow have a context ready.
        instance = this;
        return R.layout.task_sign_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is present only when an existing sign-in is being edited; a plain launch
            // leaves listBean null.
            listBean = (Task_Bean.DataBean.ListBean) intent.getSerializableExtra("bean");     //获取修改签到所传递的对象
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_tag = (TextView) find_ViewById(R.id.tx_tag);
        tx_tag.setOnClickListener(this);
        edit_phonenumber = (EditText) find_ViewById(R.id.edit_phonenumber);
        edit_name = (EditText) find_ViewById(R.id.edit_name);
        edit_campany_name = (EditText) find_ViewById(R.id.edit_campany_name);
        edit_log = (EditText) find_ViewById(R.id.edit_log);

        edit_msg = (EditText) find_ViewById(R.id.edit_msg);
        TextView tx_save = (TextView) find_ViewById(R.id.tx_save);
        tx_save.setOnClickListener(this);

        // Only the edit path fills the form and loads labels, so a new record keeps table_list
        // null and skips the tag check on save.
        if (listBean != null) {
            init(listBean);
            getLabel();
        }
    }

    /**
     * 标签数据
     */
    private void getLabel() {
        // Posts to customer/label with no parameters; the reply is read once as a JSONObject for
        // its code and again through Gson into Label_Bean.
        Http_Request.post_Data("customer", "label", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Label_Bean entity = mGson.fromJson(response, Label_Bean.class);
                        List<Label_Bean.DataBean> data = entity.getData();
                        // A null or empty data array leaves table_list as it was, which is null on
                        // the first load.
                        if (data != null && data.size() > 0) {
                            // A fresh list is built on each good reply, so a second reply replaces
                            // the names rather than appending to them.
                            table_list = new ArrayList<>();
                            for (Label_Bean.DataBean dataBean : data) {
                                table_list.add(dataBean.getName());
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and table_list keeps its earlier value.
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so no labels become available and the tag stays
            // optional.
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });


    }

    private void init(Task_Bean.DataBean.ListBean listBean) {
        // The id is kept so that save later takes the update path with ctype 2.
        id = listBean.getId();
        edit_phonenumber.setText(listBean.getPhone());
        edit_name.setText(listBean.getName());
        edit_campany_name.setText(listBean.getCompay());
        edit_log.setText(listBean.getContent());
        edit_msg.setText(listBean.getMemo());
        // Prefilling the stored label means an existing tag already satisfies the required-tag
        // check.
        tx_tag.setText(listBean.getLabel());
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Result code -2 tells the caller that the form was left without saving.
                setResult(-2);
                finish();
                break;
            case R.id.tx_save:
                String phonenumber = edit_phonenumber.getText().toString();
                String name = edit_name.getText().toString();
                String compay = edit_campany_name.getText().toString();
                String tag = tx_tag.getText().toString();
                String content = edit_log.getText().toString();
                String msg = edit_msg.getText().toString();
                // The phone is the only field that is required in every case; the other fields may
                // be empty.
                if (TextUtils.isEmpty(phonenumber)) {
                    toast("请输入客户电话");
                    return;
                }
                // The tag is required only once labels have loaded; for example, with table_list
                // ["A","B"] and an empty tag, a toast is shown and nothing is sent.
                if (table_list != null && table_list.size() > 0) {
                    if (TextUtils.isEmpty(tag)) {
                        toast("请选择标签");
                        return;
                    }
                }
                // Closes the soft keyboard before the request starts and the progress dialog
                // appears.
                hideSoftWorldInput(edit_campany_name, true);
                // A non-empty id means an existing record, so edit_client sends it with ctype 2.
                if (!TextUtils.isEmpty(id)) {
                    edit_client(phonenumber, name, compay, tag, content, msg);
                } else {
                    edit_client_phone(phonenumber, name, compay, tag, content, msg);
                }
                break;
            case R.id.tx_tag:
                // An empty or unloaded label list shows a toast instead of an empty picker.
                if (table_list == null || table_list.size() <= 0) {
                    toast("暂无标签可选");
                    return;
                }
                hideSoftWorldInput(edit_phonenumber, true);
                sel_table();
                break;
        }
    }

    /**
     * 修签到客户
     *
     * @param phonenumber
     * @param name
     * @param compay
     * @param tag
     * @param content
     * @param msg
     */
    private void edit_client(String phonenumber, String name, String compay, String tag, String content, String msg) {
        // The dialog shown here is dismissed in both the response and the error callback.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        // ctype "2" together with the id marks the request as an update of an existing record.
        map.put("ctype", "2");
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        // Each empty field is left out of the map, so the server receives only the keys the user
        // filled in.
        if (!TextUtils.isEmpty(phonenumber)) {
            map.put("phone", phonenumber);
        }
        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }
        if (!TextUtils.isEmpty(compay)) {
            map.put("compay", compay);
        }
        if (!TextUtils.isEmpty(msg)) {
            map.put("memo", msg);
        }
        if (!TextUtils.isEmpty(tag)) {
            map.put("label", tag);
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        Http_Request.post_Data("task", "edit", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // On code 200 the "data" text is toasted and the activity closes 400 ms later
                    // with RESULT_OK; if mhandler is null, the activity stays open.
                    if (code == 200) {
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
                        // Any other code shows the server's "msg" and leaves the form open for
                        // another try.
                        toast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A parse failure only logs; the dialog is already dismissed and the form
                    // stays open.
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
     * Builds the same request as edit_client but with ctype "1" and no id, for a sign-in that has
     * no record yet.
     */
    private void edit_client_phone(String phonenumber, String name, String compay, String tag, String content, String msg) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("ctype", "1");
        if (!TextUtils.isEmpty(phonenumber)) {
            map.put("phone", phonenumber);
        }
        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }
        if (!TextUtils.isEmpty(compay)) {
            map.put("compay", compay);
        }
        if (!TextUtils.isEmpty(msg)) {
            map.put("memo", msg);
        }
        if (!TextUtils.isEmpty(tag)) {
            map.put("label", tag);
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        Http_Request.post_Data("task", "edit", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        toast(object.getString("data"));
                        if (mhandler != null) {
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // No setResult is called here, so the caller receives the
                                    // platform default, RESULT_CANCELED, not RESULT_OK.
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

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets result -2 and finishes itself, returning false instead of passing the
        // event to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(-2);
                finish();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new picker is built on each tap; because outside-cancel is off, it closes only through its
     * own buttons.
     */
    private void sel_table() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes the same table_list that was handed to setPicker below, so the
                // index stays within range.
                String tx = table_list.get(options1);
                tx_tag.setText(tx);
            }
        }).setTitleText("标签选择").setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).setSubCalSize(16).setTitleSize(16)
                .setOutSideCancelable(false).build();
        pickerView.setPicker(table_list);
        pickerView.show();
    }
}
