/*
 * Collects a client's name, phone number and company name and hands them to an Add_callback on
 * confirm. The confirm button requires a non-empty name and phone, dismisses the dialog, then
 * invokes the callback. The cancel button only dismisses. If setAdd_callback was not called before
 * confirm, the entered values are dropped. A separate loading dialog can be shown and hidden
 * through the two progress methods.
 */
package com.example.phone.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.phone.R;
import com.example.phone.bean.UserConfig;

public class New_Dialog extends Dialog implements View.OnClickListener {
    private ImageView img_cancle;
    private Context context;
    private LoadingDialog progressDialog;
    private final EditText edit_name;
    private final EditText edit_phone;
    private final EditText edit_campany_name;
    public New_Dialog.Add_callback add_callback;
    private UserConfig userConfig=UserConfig.instance();

    public New_Dialog(Context context) {
        super(context, R.style.mdialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.new_dialog, null);
        edit_name=view.findViewById(R.id.edit_name);
        edit_phone=view.findViewById(R.id.edit_phone);
        edit_campany_name=view.findViewById(R.id.edit_campany_name);
        final TextView tx_ok = (TextView) view.findViewById(R.id.tx_ok);
        final TextView tx_cancle = (TextView) view.findViewById(R.id.tx_cancle);
        // Both buttons go to onClick, which tells them apart by view id.
        tx_ok.setOnClickListener(this);
        tx_cancle.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.tx_cancle:
                dismiss();
                break;
            case R.id.tx_ok:
                // Text is read as typed, so input made only of spaces passes the emptiness checks
                // below.
                String name_msg=edit_name.getText().toString();
                String phone_msg=edit_phone.getText().toString();
                String campany_name_msg=edit_campany_name.getText().toString();
                // Each failed check shows a short toast and returns, so the dialog stays open and
                // keeps the entered text. The company field is not checked and may be passed on as
                // an empty string.
                if (TextUtils.isEmpty(name_msg)){
                    Toast.makeText(context,"请输入客户姓名",Toast.LENGTH_SHORT).show();
                   return;
                }
                if (TextUtils.isEmpty(phone_msg)){
                    Toast.makeText(context,"请输入客户电话",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissal comes before the callback, so the callback runs while the dialog is
                // already closing.
                dismiss();
                if (add_callback!=null){
                    add_callback.add_cliend(name_msg,phone_msg,campany_name_msg);
                }
                break;
        }
    }


    /* 显示加载框 */
    public void showPrograssDialog(Context mActivity, String message) {
        // The loading dialog is built once, on the first call, with that call's context and
        // message. Later calls reuse it and ignore their arguments.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(mActivity, message);
        }
        progressDialog.show();
    }

    // 判断是否加载框加载
    public Boolean dismissProgressDialog() {
        // Returns true only if a loading dialog existed and was showing, so callers can tell
        // whether anything was closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        }
        return false;
    }

    public interface Add_callback{
        void add_cliend(String name,String phone,String campany_name_msg);
    }

    public void setAdd_callback(Add_callback add_callback) {
        this.add_callback = add_callback;
    }
}
