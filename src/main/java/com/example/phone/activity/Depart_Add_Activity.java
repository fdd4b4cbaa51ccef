/*
 * Shows a form for a department name and an optional remark, and posts it either as a new
 * department or as an edit of the one passed in. Edit mode needs both the is_edit extra and a
 * Depart_Bean.DataBean with an id; without the id the form posts to add. On a 200 reply the
 * activity returns RESULT_OK to its caller after a short delay.
 */
package com.example.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Depart_Bean;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 添加或者编辑部门
 */
public class Depart_Add_Activity extends BaseActivity {

    private Depart_Add_Activity instance;
    private EditText edit_title, edit_msg;
    private boolean is_edit;
    private Depart_Bean.DataBean dataBean;
    /**
     * Copied from dataBean in edit mode; whether it is present decides between the edit and add
     * routes.
     */
    private String edit_id;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.depart_add_item;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            is_edit = intent.getBooleanExtra("is_edit", false);
            dataBean = (Depart_Bean.DataBean) intent.getSerializableExtra("dataBean");
        }
        ImageView source_iv = (ImageView) find_ViewById(R.id.img_back);
        TextView tx_post = (TextView) find_ViewById(R.id.post);
        source_iv.setOnClickListener(this);
        tx_post.setOnClickListener(this);
        edit_title = (EditText) find_ViewById(R.id.edit_title);
        edit_msg = (EditText) find_ViewById(R.id.edit_msg);
        TextView tx_title = (TextView) find_ViewById(R.id.title);
        // When is_edit is true but dataBean is null, the title keeps its layout text and the
        // fields stay empty.
        if (is_edit) {
            if (dataBean != null) {
                edit_id = dataBean.getId();
                tx_title.setText("编辑部门");
                edit_title.setText(dataBean.getName());
                edit_msg.setText(dataBean.getRemark());
            }
        } else {
            tx_title.setText("添加部门");
        }

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {

            case R.id.img_back://返回
                finish();
                break;
            case R.id.post://提交
                String title = edit_title.getText().toString();
                String msg = edit_msg.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    toast("请输入部门名称");
                    return;
                }
                hideSoftWorldInput(edit_title, true);
                post_add(title, msg);
                break;
        }
    }

    /**
     * 新增或编辑部门信息
     */
    private void post_add(String title, String msg) {
        showPrograssDialog(instance, getString(R.string.loading));

        HashMap<String, String> params = new HashMap<>();
        // pid is always 0, for both add and edit.
        params.put("pid", "0");
        params.put("name", title);
        // An empty remark is left out, so clearing it in edit mode sends no remark key at all.
        if (!TextUtils.isEmpty(msg)) {
            params.put("remark", msg);
        }

        String path;
        if (is_edit && !TextUtils.isEmpty(edit_id)) {
            path = "edit";
            params.put("id", edit_id);
        } else {
            path = "add";
        }
        Http_Request.post_Data("depart", path, params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // On success, the data field is shown as a string message.
                        toast(object.getString("data"));
                        // If mhandler is null, the screen stays open and no result is set.
                        if (mhandler != null) {
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The result is set inside the delayed task, 400 ms after the
                                    // reply.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }, 400);
                        }
                    } else {
                        toast(object.getString("msg"));
                    }
                } catch (Exception e) {
                    // Covers a bad JSON body as well as missing code, data or msg fields.
                    toast("数据解析失败");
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
