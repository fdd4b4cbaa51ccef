/*
 * Offers two ways to reach customer service: the hotline stored in UserConfig, which opens the
 * dialer when tapped, and a feedback form whose text is posted to the server. A text watcher keeps
 * a label showing how many of 300 characters are left, and an empty message is refused with a
 * toast before anything is sent.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class KeFu_Activity extends BaseActivity {
    private KeFu_Activity instance;
    private TextView tx_txt_num, tx_kf_number;
    private EditText ed_msg;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        instance = this;
        // userConfig is taken from the shared singleton here; initView reads its hotline.
        userConfig = UserConfig.instance();
        return R.layout.kefu_lay;
    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        ed_msg = (EditText) find_ViewById(R.id.ed_msg);
        tx_txt_num = (TextView) find_ViewById(R.id.tx_txt_num);
        tx_kf_number = (TextView) find_ViewById(R.id.tx_kf_number);
        // Whatever hotline UserConfig holds at this point is shown; an empty one makes a tap on
        // the number do nothing.
        tx_kf_number.setText(userConfig.hotline);
        tx_kf_number.setOnClickListener(this);
        TextView tx_post = (TextView) find_ViewById(R.id.tx_post);
        tx_post.setOnClickListener(this);

        ed_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String user_content = s.toString();
                // When the box is emptied, the label shows the full 300.
                if (!TextUtils.isEmpty(user_content)) {
                    int length = user_content.length();
                    // The remaining count is 300 minus the length, floored at 0: 120 characters
                    // show 180 and 350 show 0.
                    if(length >= 300) {
                        tx_txt_num.setText(getString(R.string.post_msg_num)+"0"+getString(R.string.post_msg_num_tx));
                    } else {
                        tx_txt_num.setText(getString(R.string.post_msg_num)+(300-length)+getString(R.string.post_msg_num_tx));
                    }
                } else {
                    tx_txt_num.setText(getString(R.string.post_msg_num)+"300"+getString(R.string.post_msg_num_tx));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_kf_number:
                // The number is read back from the label, so the dialer gets exactly what is
                // displayed.
                String kf_number = tx_kf_number.getText().toString();
                if (!TextUtils.isEmpty(kf_number)) {
                    callPhone(kf_number);
                }
                break;
            case R.id.tx_post://提交
                String msg = ed_msg.getText().toString();
                if (TextUtils.isEmpty(msg)) {
                    toast(getString(R.string.post_msg_4));
                    return;
                }
                hideSoftWorldInput(ed_msg, true);
                postData(msg);
                break;
        }
    }

    /**
     * ACTION_DIAL only fills in the dialer for the user to confirm and place the call; any failure
     * to start it, such as no app handling tel: links, is swallowed.
     */
    public void callPhone(String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void postData(String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", msg);
        map.put("type", "2");

        // 提交反馈
        Http_Request.post_Data("feedback", "feed", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                toast("提交失败，请检查网络");
            }

            @Override
            public void onResponse(String response) {
                try {
                    dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // Shows the server's msg whatever the code; a reply that cannot be parsed is
                    // ignored silently, and the message box keeps the typed text.
                    toast(jsonObject.getString("msg"));
                } catch (Exception e) {
                }
            }
        });
    }
}
