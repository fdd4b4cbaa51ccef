/*
 * Lets the user write and send a text message. The type, the title text and the target phone come
 * from the launching intent's extras. On submit, the content must not be empty; it is then posted
 * with the type and phone to the sms/send endpoint. A code of 200 closes the screen after a short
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
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 发短信***
 ***/
public class MSM_Send_Activiy extends BaseActivity {

    private String msm_type;
    private String msm_text;
    private String phone ;
    private EditText edit_msm;
    /**
     * Self reference used as the Context for the progress dialog.
     */
    private MSM_Send_Activiy instance;
    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.msg_lay;
    }

    @Override
    protected void initView() {
        Intent it = getIntent();
        // Any missing extra leaves its field null; the title then shows empty, and the value is
        // left out of the request.
        if(it!=null){
            msm_type = it.getStringExtra("msm_type");
            msm_text = it.getStringExtra("msm_text");
            phone = it.getStringExtra("phone");
        }
        TextView tx_title = find_ViewById(R.id.tx_title);
        tx_title.setText(msm_text);
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        edit_msm = find_ViewById(R.id.edit_msm);
        TextView tx_post = find_ViewById(R.id.tx_post);
        tx_post.setOnClickListener(this);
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
            case R.id.tx_post:
                String contact = edit_msm.getText().toString();
                if(TextUtils.isEmpty(contact)){
                    toast("请编辑短信内容");
                    return;
                }
                hideSoftWorldInput(edit_msm,true);
                post_msm(contact);
                break;
        }
    }


    private void post_msm(String contact) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String,String> data = new HashMap<>();
        // Only non-empty values are added, so absent extras are omitted from the request rather
        // than sent as empty strings.
        if(!TextUtils.isEmpty(phone))
            data.put("phone",phone);
        if(!TextUtils.isEmpty(msm_type))
            data.put("type",msm_type);

        if(!TextUtils.isEmpty(contact))
            data.put("content",contact);
        Http_Request.post_Data("sms","send", data, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog is dismissed on both paths, so it never stays up after a reply or a
                // failure.
                dismissProgressDialog();
                toast("短信发送失败，请检查网络后重试");
            }

            @Override
            public void onResponse(String response) {
               dismissProgressDialog();
                try {
                    JSONObject json =  new JSONObject(response);
                    toast(json.getString("msg"));
                    // Closing runs 400 ms later on the inherited mhandler; if that handler is
                    // null, the screen stays open even after a successful send.
                    if(json.getInt("code") == 200&&mhandler!=null){
                         mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },400);
                    }
                } catch (JSONException e) {
                    // Invalid JSON only logs the exception; the dialog is already closed and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }
        });

    }

}
