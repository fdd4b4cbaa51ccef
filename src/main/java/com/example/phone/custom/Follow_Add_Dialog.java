/*
 * A dialog for entering a name and a description, used both to add an entry and to edit an
 * existing one. The constructor picks the mode: a non-null Table_List.DataBean pre-fills both
 * fields and keeps its id, while null leaves them empty. On OK both fields must be non-empty; then
 * the callback registered through getAct_Sn_CallBack receives add_follow_msg, or edit_follow_msg
 * with the kept id, and the dialog closes.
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
import com.example.phone.bean.Table_List;

public class Follow_Add_Dialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText edit_name;
    private EditText edit_name_msg;
    private TextView tx_ok;
    private Act_Sn_CallBack callBack;
    private ImageView img_cancle;
    /**
     * True when the dialog was opened with an existing entry; it decides which callback method OK
     * calls.
     */
    private boolean is_edit;
    /**
     * Id of the entry being edited; unset in add mode.
     */
    private String edit_id;


    public Follow_Add_Dialog(Context context, Table_List.DataBean dataBean) {
        super(context, R.style.mdialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.follow_add_dialog, null);
        edit_name = layout.findViewById(R.id.edit_name);
        edit_name_msg = layout.findViewById(R.id.edit_name_msg);
        tx_ok = layout.findViewById(R.id.tx_ok);
        tx_ok.setOnClickListener(this);
        img_cancle = layout.findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(this);

        if (dataBean != null) {
            is_edit = true;
            edit_id = dataBean.getId();

            String name = dataBean.getName();
            String desc = dataBean.getDesc();

            edit_name.setText(name);
            edit_name_msg.setText(desc);

        } else {
            is_edit = false;
        }

        setContentView(layout);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_cancle:
                dismiss();
                break;
            case R.id.tx_ok:
                String name = edit_name.getText().toString();
                String name_msg = edit_name_msg.getText().toString();
                // The name is checked first, so when both fields are empty only its toast appears;
                // the dialog stays open and nothing is sent.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "阶段名称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(name_msg)) {
                    Toast.makeText(context, "阶段详细", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a registered callback the input is discarded, but the dialog still
                    // closes.
                    if (callBack != null) {
                        if (is_edit) {
                            callBack.edit_follow_msg(name, name_msg, edit_id);
                        } else {
                            callBack.add_follow_msg(name, name_msg);
                        }
                    }
                    dismiss();
                }
                break;

        }
    }


    public interface Act_Sn_CallBack {
        void add_follow_msg(String name, String name_msg);

        void edit_follow_msg(String name, String name_msg, String edit_id);
    }

    /**
     * Despite its name this stores the callback; register it before the user can press OK, or the
     * entry is lost.
     */
    public void getAct_Sn_CallBack(Act_Sn_CallBack callBack) {
        this.callBack = callBack;
    }
}
