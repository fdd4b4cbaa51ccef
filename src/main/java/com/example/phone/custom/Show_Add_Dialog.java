/*
 * Edits one attribute definition: a name, a type label and a required-or-optional flag. It starts
 * as a new, optional, text-typed entry. is_edit can fill it from an existing bean, and refre_view
 * writes back a type and flag chosen elsewhere. Tapping the type row passes the current flag and
 * label to go_act without closing. Confirming requires a name, then calls add_act_sn, or
 * edit_act_sn with the bean's id in edit mode.
 */
package com.example.phone.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.phone.R;
import com.example.phone.bean.Client_Msg_Bean;

public class Show_Add_Dialog extends Dialog implements View.OnClickListener {
    private ImageView img_cancle;
    private Context context;
    private final EditText edit_name;
    private final TextView tx_ok;
    private final TextView tx_type;
    private final TextView tx_xt;
    /**
     * Tracks the required label shown in tx_xt. Each method that sets one sets the other in the
     * same step.
     */
    private boolean is_sel = false;
    private Show_Add_Dialog.Act_Sn_CallBack callBack;
    private Client_Msg_Bean.DataBean edit_bean;
    private boolean is_edit;


    public Show_Add_Dialog(Context context) {
        super(context, R.style.mdialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.show_add_dialog, null);
        edit_name = view.findViewById(R.id.edit_name);
        RelativeLayout rel_sel = view.findViewById(R.id.rel_sel);
        rel_sel.setOnClickListener(this);
        tx_type = view.findViewById(R.id.tx_type);
        tx_type.setText("文本");
        tx_ok = view.findViewById(R.id.tx_ok);
        tx_xt = view.findViewById(R.id.tx_xt);
        tx_ok.setOnClickListener(this);
        is_sel = false;
        tx_xt.setText("(选填)");
        img_cancle = view.findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(this);
        setContentView(view);
    }

    /**
     * Stores the mode and bean even when is_edit is false. The fields change only when it is true
     * and the bean is not null.
     */
    public void is_edit(boolean is_edit, Client_Msg_Bean.DataBean edit_bean) {
        this.is_edit = is_edit;
        this.edit_bean = edit_bean;
        if (this.is_edit){
            if (this.edit_bean!=null){
                edit_name.setText(this.edit_bean.getAtt_name());
                // Maps the stored type to its label, so "date" becomes "日期". An unknown or empty
                // type leaves the current label unchanged.
                String type=this.edit_bean.getType();
                if (!TextUtils.isEmpty(type)){
                   if (type.equals("text")){
                       tx_type.setText("文本");
                   }else   if (type.equals("number")){
                       tx_type.setText("数字 ");
                   }else   if (type.equals("date")){
                       tx_type.setText("日期");
                   }
                }
                String is_required=this.edit_bean.getIs_required();
                // Only the exact string "1" counts as required. Null, empty or any other value
                // makes the attribute optional.
                if (!TextUtils.isEmpty(is_required)&&is_required.equals("1")){
                    is_sel = true;
                    tx_xt.setText("(必填)");
                }else{
                    is_sel = false;
                    tx_xt.setText("(选填)");
                }
            }
        }
    }

    public void refre_view(String type, boolean is_sel) {
        tx_type.setText(type);
        this.is_sel = is_sel;
        if (is_sel) {
            tx_xt.setText("(必填)");
        } else {
            tx_xt.setText("(选填)");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cancle:
                dismiss();
                break;
            case R.id.rel_sel:
                if (callBack != null) {
                    // Passes the displayed label rather than a raw type key, and the dialog stays
                    // open.
                    callBack.go_act(is_sel, tx_type.getText().toString());
                }
                break;
            case  R.id.tx_ok:
                // The type sent on confirm is the label text, so it is whatever refre_view or
                // is_edit last displayed, including the trailing space of the number label.
                String type = tx_type.getText().toString();
                String act_name = edit_name.getText().toString();
                if (TextUtils.isEmpty(act_name)) {
                    Toast.makeText(context, "请输入属性名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (callBack != null) {
                    // In edit mode with no bean, no callback method runs, yet the dialog is still
                    // dismissed below.
                    if (is_edit){
                        if (edit_bean!=null){
                            callBack.edit_act_sn(act_name, is_sel, type,edit_bean.getId());
                        }
                    }else{
                        callBack.add_act_sn(act_name, is_sel, type);
                    }

                }
                dismiss();
                break;

        }
    }

    public interface Act_Sn_CallBack {
        void go_act(boolean is_sel, String type);

        void add_act_sn(String name, boolean is_sel, String type);
        void edit_act_sn(String name, boolean is_sel, String type,String id);

    }

    public void getAct_Sn_CallBack(Show_Add_Dialog.Act_Sn_CallBack callBack) {
        this.callBack = callBack;
    }


}
