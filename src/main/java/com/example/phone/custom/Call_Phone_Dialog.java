/*
 * Shows a dialog offering to call a given number. The cancel control only closes it, while the
 * call button closes it and starts a call-back through CallManager with the stored name, number
 * and call id. It also keeps a lazily created loading dialog that callers can show and dismiss.
 */
package com.example.phone.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.bean.UserConfig;
import com.example.phone.tools.CallManager;

public class Call_Phone_Dialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String phone;
    private String name;
    private String call_id;
    private TextView img_cancle;
    private UserConfig userConfig = UserConfig.instance();
    private LoadingDialog progressDialog;

    /**
     * context must be an Activity, since onClick casts it to one when the call button is pressed.
     */
    public Call_Phone_Dialog(Context context, String phone,String name,String call_id) {
        super(context, R.style.mdialog);
        this.context = context;
        this.phone = phone;
        this.name = name;
        this.call_id = call_id;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.call_phone_dialog, null);
        img_cancle = view.findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(this);
        TextView zfb = view.findViewById(R.id.zfb);
        zfb.setOnClickListener(this);
        zfb.setText("呼叫  "+phone);
        setContentView(view);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_cancle) {
            dismiss();
        } else if (id == R.id.zfb) {
            dismiss();
            new CallManager((Activity) context).DialBack(name,phone,call_id,"2");
        }
    }

    /**
     * The loading dialog is created once, so des only takes effect on the first call; later calls
     * show the same dialog again.
     */
    public void showPrograssDialog(Context cs, String des) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(cs, des);
        }
        progressDialog.show();
    }

    /**
     * Returns true only when a loading dialog exists, was showing and has now been dismissed.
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
