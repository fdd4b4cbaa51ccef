/*
 * A dialog where the user pastes text holding phone numbers and submits it as tasks. Pressing the
 * OK text reads the field, rejects empty input with a toast, turns line breaks into commas, and
 * posts the result as the phones parameter of the task import request. A loading dialog shows
 * during the request. On code 200, the server's data text is toasted and the dialog closes; on any
 * other code, its msg is shown and the dialog stays open.
 */
package com.example.phone.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.phone.R;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_Dialog extends Dialog implements View.OnClickListener {

    private EditText edit_copy;
    private UserConfig userConfig= UserConfig.instance();
    public Task_Dialog(Context context) {
        super(context, R.style.mdialog);
        this.context=context;
        View view= LayoutInflater.from(getContext()).inflate(R.layout.task_dialog,null);
        edit_copy=(EditText)view.findViewById(R.id.edit_copy);
        ((TextView)view.findViewById(R.id.tx_ok)).setOnClickListener(this);
        setContentView(view);
    }

    private Context context;
    private LoadingDialog progressDialog;

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tx_ok){
            String str_ph=edit_copy.getText().toString();
            if (TextUtils.isEmpty(str_ph)){
                Toast.makeText(context,"请复制粘贴需要添加的任务",Toast.LENGTH_SHORT).show();
                return;
            }
            if (str_ph.contains("\n")){  //可能是复制的多个电话
                String str_phone=str_ph.replace("\n", ",");
                if (!TextUtils.isEmpty(str_phone)){
                    post_phone(str_phone);
                }
            }else{
                post_phone(str_ph);
            }
        }
    }

    private void post_phone(String str_ph){
        showPrograssDialog(context,context.getResources().getString(R.string.loading));
        HashMap<String,String> task_phone = new HashMap<>();
        task_phone.put("phones",str_ph);
        // Both request callbacks close the loading dialog first; an error closes it without any
        // message to the user.
        Http_Request.post_Data("task", "import", task_phone, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getInt("code") == 200){
                        Toast.makeText(context,obj.getString("data"),Toast.LENGTH_SHORT).show();
                        dismiss();
                    }else{
                        Toast.makeText(context,obj.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }




    public void showPrograssDialog(Context context, final String tip) {
        // The loading dialog is created once and reused, so the tip from the first call stays and
        // later tips are not passed on.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context, tip);
        }
        progressDialog.show();
    }

    /**
     * Returns whether a showing dialog was dismissed; it returns false when none exists or it is
     * already hidden.
     */
    public Boolean dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        } else {
            return false;
        }
    }


}
