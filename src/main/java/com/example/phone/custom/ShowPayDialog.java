/*
 * Lets the user pick one of two options, reported as open_wx or open_zfb on a Sel_Way_CallBack, or
 * close the dialog. Each option calls the callback, if one was set with setSel_Way, and then
 * dismisses. The callback therefore runs while the dialog is still showing. The close button only
 * dismisses.
 */
package com.example.phone.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.bean.UserConfig;

/**
 * 选择支付方式
 */
public class ShowPayDialog extends Dialog implements View.OnClickListener {
    private TextView img_cancle;
    private Context context;
    private ShowPayDialog.Sel_Way_CallBack callBack;
    private LoadingDialog progressDialog;
    private UserConfig userConfig = UserConfig.instance();

    public ShowPayDialog(Context context) {
        super(context, R.style.mdialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.sel_pay_dialog, null);
        img_cancle = view.findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(this);
        TextView wx = (TextView) view.findViewById(R.id.wx);
        TextView zfb = (TextView) view.findViewById(R.id.zfb);
        wx.setOnClickListener(this);
        zfb.setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cancle:
                dismiss();
                break;
            case R.id.wx:
                // Without a callback the choice is lost, but the dialog still closes.
                if (callBack!=null){
                    callBack.open_wx();
                }
                dismiss();
                break;
            case R.id.zfb:
                if (callBack!=null){
                    callBack.open_zfb();
                }
                dismiss();
                break;


        }
    }


    public void setSel_Way(Sel_Way_CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Each button calls exactly one of these methods, and only the matching one.
     */
    public interface Sel_Way_CallBack{
        void open_wx();
        void open_zfb();
    }

    /* 显示加载框 */
    public void showPrograssDialog(Context context, String message) {
        // The loading dialog is created on the first call only, so a message passed on a later
        // call has no effect.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context, message);
        }
        progressDialog.show();
    }

    // 判断是否加载框加载
    public Boolean dismissProgressDialog() {
        // True means a showing loading dialog was just closed. False covers both a dialog that was
        // never created and one already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        }
        return false;
    }

}
