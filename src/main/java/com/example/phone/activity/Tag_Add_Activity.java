/*
 * Creates or edits one tag (a name plus a sort number) and posts it to customerstatus. initView
 * reads the launch intent: when is_edit is true and a DataBean is supplied, the fields are
 * prefilled and the record's id is kept for the request; otherwise the screen is in add mode. A
 * click on post checks both fields, and post_add then sends either the add or the edit action. On
 * a 200 code the screen returns RESULT_OK after a short delay, which the manager screen uses to
 * reload its list.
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
import com.example.phone.bean.Tag_Bean;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class Tag_Add_Activity extends BaseActivity {

    /**
     * Assigned in getLayoutId and used as the context for the progress dialog.
     */
    private Tag_Add_Activity instance;
    private EditText edit_title, edit_msg;
    private Tag_Bean.DataBean dataBean;
    /**
     * True only when the launching intent carries is_edit; it also decides whether post_add uses
     * the edit action.
     */
    private boolean is_edit;
    /**
     * Id of the tag being edited; it stays null in add mode, and then no id is sent.
     */
    private String edit_id;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.tag_add_lay;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            is_edit = intent.getBooleanExtra("is_edit",false);
            dataBean = (Tag_Bean.DataBean) intent.getSerializableExtra("dataBean");
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        TextView post = (TextView) find_ViewById(R.id.post);
        img_back.setOnClickListener(this);
        post.setOnClickListener(this);
        edit_title = (EditText) find_ViewById(R.id.edit_title);
        edit_msg = (EditText) find_ViewById(R.id.edit_msg);
        TextView title = (TextView) find_ViewById(R.id.title);
        // Both conditions are needed to prefill; if is_edit is set without a DataBean the fields
        // stay empty, although post_add still chooses the edit action.
        if (is_edit && dataBean != null) {
            edit_id = dataBean.getId();
            title.setText("编辑标签");
            edit_title.setText(dataBean.getName());
            // The sort_num value from the bean is placed as text in the second field, which holds
            // the sort number.
            edit_msg.setText(dataBean.getSort_num());
        }else {
            title.setText("添加标签");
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
        switch (v.getId()) {

            case R.id.img_back:
                finish();
                break;
            case R.id.post:
                // Both inputs are read as typed, without trimming, so text made only of spaces
                // passes the emptiness checks.
                String edit_input_lab = edit_title.getText().toString();
                String edit_input_num = edit_msg.getText().toString();
                if (TextUtils.isEmpty(edit_input_lab)){
                    toast("请输入标题");
                    return;
                }
                if (TextUtils.isEmpty(edit_input_num)){
                    toast("请输入排序");
                    return;
                }
                // The keyboard is hidden before the request starts and the progress dialog
                // appears.
                hideSoftWorldInput(edit_title,true);
                post_add(edit_input_lab,edit_input_num);
                break;
        }
    }

    /**
     * Sends name and sort_num; in edit mode it adds id when one is known and switches the action
     * from add to edit. Example: editing a tag with id 7 posts name, sort_num and id=7 to
     * customerstatus/edit.
     */
    private void post_add(String lab, String lab_num) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> parms = new HashMap<>();
        parms.put("name", lab);
        parms.put("sort_num", lab_num);
        String action = "add";
        if (is_edit) {
            action = "edit";
            if (!TextUtils.isEmpty(edit_id)){
                parms.put("id",edit_id);
            }
        }
        Http_Request.post_Data("customerstatus", action, parms, new Http_Request.Callback() {
            @Override
            public void onResponse(String resoutResult) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(resoutResult);
                    int code = object.getInt("code");
                    // Only code 200 counts as success: the server's data string is toasted and the
                    // screen closes 400 ms later. Any other code toasts msg and leaves the screen
                    // open for another try.
                    if (code == 200) {
                        toast(object.getString("data"));
                        // If mhandler is null, no result is set and the screen stays open even
                        // after success.
                        if (mhandler != null) {
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 400);
                        }
                    }else {
                        toast(object.getString("msg"));
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Call request, Exception e, int i) {
                // On a network failure the dialog is dismissed without any message.
                dismissProgressDialog();
            }
        });
    }
}
