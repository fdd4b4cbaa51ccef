/*
 * A modal dialog built from the cliend_edit layout with the mdialog style, offering two actions
 * and a close button. Tapping wx calls edit() and tapping zfb calls yy() on the callback
 * registered through setSel_Way, when one is set, and either tap then closes the dialog;
 * img_cancle only closes it. showPrograssDialog and dismissProgressDialog separately manage a
 * LoadingDialog created on first use.
 */
package com.example.phone.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.bean.Client_Bean;
import com.example.phone.bean.UserConfig;

//编辑修改客户信息
public class Cliend_Edit_Dialog extends Dialog implements View.OnClickListener {


    private Context context;
    private TextView img_cancle;
    private LoadingDialog progressDialog;
    private UserConfig userConfig = UserConfig.instance();
    /**
     * Record passed to the constructor and kept for the dialog's lifetime.
     */
    private Client_Bean client_bean;
    private Edit_Cliend_CallBack callBack;


    public Cliend_Edit_Dialog(Context context, Client_Bean customer_bean) {
        super(context, R.style.mdialog);
        this.context = context;
        this.client_bean = customer_bean;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.cliend_edit, null);

        img_cancle = layout.findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(this);

        TextView wx = layout.findViewById(R.id.wx);
        TextView zfb = layout.findViewById(R.id.zfb);
        wx.setOnClickListener(this);
        zfb.setOnClickListener(this);

        setContentView(layout);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_cancle:
                dismiss();
                break;
            case R.id.wx:
                // The callback is optional; without one the tap still closes the dialog.
                if (callBack != null) {
                    callBack.edit();
                }
                dismiss();
                break;
            case R.id.zfb:
                if (callBack != null) {
                    callBack.yy();
                }
                dismiss();
                break;

        }
    }


    public interface Edit_Cliend_CallBack {
        void edit();

        void yy();
    }

    public void setSel_Way(Edit_Cliend_CallBack sel_way) {
        this.callBack = sel_way;
    }


    public void showPrograssDialog(Context con, String title) {
        // Created once with the first call's context and title; the title of any later call is
        // ignored.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(con, title);
            // 设置ProgressDialog 标题
        }
        progressDialog.show();
    }

    public Boolean dismissProgressDialog() {
        // Returns true only when a showing loading dialog was actually dismissed, otherwise false.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        } else {

            return false;
        }
    }
}
