/*
 * Offers two ways to text one phone number. One is a list of message templates, each of which
 * opens MSM_Send_Activiy; the other is a button that opens the system messaging screen. The phone
 * number and templates are fixed at construction, and the list appears only when it has entries.
 * The close button and both send paths dismiss the dialog, except that a template with an empty
 * type leaves it open.
 */
package com.example.phone.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.activity.MSM_Send_Activiy;
import com.example.phone.adapter.Msm_Adapter;
import com.example.phone.bean.Channel_Bean;
import com.example.phone.bean.UserConfig;

import java.util.List;

/**
 * 发送短信
 */
public class Send_Msg_Dialog extends Dialog implements View.OnClickListener {
    private TextView img_cancle;
    private Context context;
    private String phone;
    private LoadingDialog progressDialog;
    private List<Channel_Bean.DataBean> dataBeans;
    private UserConfig userConfig = UserConfig.instance();

    public Send_Msg_Dialog(Context context, String phone, List<Channel_Bean.DataBean> dataBeans) {
        super(context, R.style.mdialog);
        this.context = context;
        this.phone = phone;
        this.dataBeans=dataBeans;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.send_msg_lay, null);
        img_cancle = view.findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(this);
        TextView wx = (TextView) view.findViewById(R.id.wx);
        wx.setOnClickListener(this);
        ListView listView=view.findViewById(R.id.listview);
        // A null or empty template list hides the list view, leaving only the close and messaging
        // buttons.
        if (dataBeans!=null&&dataBeans.size()>0){
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new Msm_Adapter(context,dataBeans));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any exception from reading the template or starting the activity is caught
                    // and dropped, so the tap then has no visible effect.
                    try {
                        // The tapped template's type and text go to MSM_Send_Activiy with the
                        // dialog's phone, as the extras "msm_type", "msm_text" and "phone".
                        String type=dataBeans.get(position).getType();
                        String msm_text=dataBeans.get(position).getText();
                        // A template with an empty type starts nothing, and the dialog stays open.
                        if (!TextUtils.isEmpty(type)){
                            context.startActivity(new Intent(context, MSM_Send_Activiy.class)
                                    .putExtra("msm_type",type).putExtra("msm_text",msm_text)
                            .putExtra("phone",phone));
                            dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }else {
            listView.setVisibility(View.GONE);
        }

        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cancle:
                dismiss();
                break;
            case R.id.wx:
                try {
                    // Builds a view intent that carries the phone number in the "address" extra
                    // and has MIME type vnd.android-dir/mms-sms, which the system uses to choose a
                    // messaging app.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
                    mIntent.putExtra("address", phone);
                    mIntent.setType("vnd.android-dir/mms-sms");
                    context.startActivity(mIntent);
                } catch (Exception e) {
                }
                // Dismissal happens even when no app handled the intent, since that exception is
                // caught above.
                dismiss();
                break;

        }
    }



    /* 显示加载框 */
    public void showPrograssDialog(Context context, String message) {
        // Built only on the first call, with that call's context and message. Later calls just
        // show it again.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context, message);
        }
        progressDialog.show();
    }

    // 判断是否加载框加载
    public Boolean dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        }
        return false;
    }

}
