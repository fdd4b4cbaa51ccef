/*
 * A form that creates or edits an SMS template with a title and content. When started with
 * "is_edit" true and a "dataBean" extra, initView fills both fields and keeps the template id;
 * otherwise it is in add mode. The post button checks that both fields are non-empty, then
 * post_add sends them to "msntemplate" with method "add" or "edit". On code 200 the returned data
 * is shown as a toast, and 400 ms later the screen sets RESULT_OK and closes.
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
import com.example.phone.bean.Term_Bean;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class Msg_Add_Activity extends BaseActivity {
    private Msg_Add_Activity instance;
    private EditText edit_title, edit_msg;
    private Term_Bean.DataBean dataBean;
    /**
     * Picks the "edit" method in post_add, even when no dataBean came with it.
     */
    private boolean is_edit;
    private String edit_id;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.msg_add_lay;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            is_edit = intent.getBooleanExtra("is_edit", false);
            dataBean = (Term_Bean.DataBean) intent.getSerializableExtra("dataBean");
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        TextView post = (TextView) find_ViewById(R.id.post);
        img_back.setOnClickListener(this);
        post.setOnClickListener(this);
        edit_title = (EditText) find_ViewById(R.id.edit_title);
        edit_msg = (EditText) find_ViewById(R.id.edit_msg);
        TextView title = (TextView) find_ViewById(R.id.title);
        // Fields are filled only when both the flag and the bean are present.
        if (is_edit && dataBean != null) {
            edit_id = dataBean.getId();
            title.setText("编辑短信");
            edit_title.setText(dataBean.getTitle());
            edit_msg.setText(dataBean.getContent());
        } else {
            title.setText("添加模版");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.post:
                String ti = edit_title.getText().toString();
                String ms = edit_msg.getText().toString();
                // The title is checked first, so with both fields empty only the title prompt
                // shows.
                if (TextUtils.isEmpty(ti)) {
                    toast("请输入标题");
                } else if (TextUtils.isEmpty(ms)) {
                    toast("请输入内容");
                } else {
                    // The keyboard is hidden before the request starts.
                    hideSoftWorldInput(edit_title, true);
                    post_add(ti, ms);
                }
                break;
        }
    }

    /*设置短信*/
    private void post_add(String title, String content) {
        // The dialog is dismissed on both the reply and the error path.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        String method = "add";
        if (is_edit) {
            method = "edit";
            // The id is sent only when one was read from the bean.
            if (!TextUtils.isEmpty(edit_id)) {
                map.put("id", edit_id);
            }
        }
        Http_Request.post_Data("msntemplate", method, map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        String data = object.getString("data");
                        toast(data);
                        if (mhandler != null) {
                            // The result and finish run 400 ms later; with no mhandler neither
                            // runs and the screen stays open.
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 400);
                        }
                    } else {
                        // For any other code the server's msg is shown and the form stays open for
                        // another try.
                        String msg = object.getString("msg");
                        toast(msg);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }
        });
    }
}
