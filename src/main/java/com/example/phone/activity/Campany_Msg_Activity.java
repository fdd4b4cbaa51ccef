/*
 * Loads the company profile into editable fields, lets the user pick a scale from a list the
 * server supplies, and posts the edited profile back. initView starts two separate requests.
 * Company "info" fills the fields and writes the company id into the UserConfig singleton, and
 * "companyscale" fills scale_list, which the scale picker reads. The two may finish in any order,
 * and their errors are ignored. Until scale_list arrives, tapping the scale field only shows a
 * toast. Saving sends all four field values and requires only a non-empty name.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Company_Info_Bean;
import com.example.phone.bean.Company_Scale;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Campany_Msg_Activity extends BaseActivity {
    private Campany_Msg_Activity instance;
    private EditText tx_name, tx_address, tx_introduction;
    /**
     * A TextView used as the scale picker's display; its text is the scale value that gets sent.
     */
    private TextView tx_num;
    /**
     * Null until companyscale answers 200. It is set in the network callback and read by the scale
     * click handler and by sel_locat.
     */
    private List<String> scale_list;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.campany_msg_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        userConfig = UserConfig.instance();
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        RelativeLayout rel_verbal = find_ViewById(R.id.rel_verbal);
        rel_verbal.setOnClickListener(this);
        tx_name = find_ViewById(R.id.tx_name);
        tx_address = find_ViewById(R.id.tx_address);
        tx_introduction = find_ViewById(R.id.tx_introduction);
        tx_num = find_ViewById(R.id.tx_num);
        tx_num.setOnClickListener(this);
        TextView info_set = find_ViewById(R.id.info_set);
        info_set.setOnClickListener(this);

        // Both requests are started without waiting for each other; each callback writes only to
        // its own fields and views.
        get_info();
        get_companyscale();
    }

    @Override
    protected void setListener() {

    }

    private void get_companyscale() {
        Http_Request.post_Data("user", "companyscale", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        Company_Scale company_scale = mGson.fromJson(response, Company_Scale.class);
                        // Replaces the list as a whole. If the reply has no data, Gson leaves it
                        // null and the picker stays blocked.
                        scale_list = company_scale.getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    private void get_info() {
        Http_Request.post_Data("company", "info", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        Company_Info_Bean bean = mGson.fromJson(response, Company_Info_Bean.class);
                        Company_Info_Bean.DataBean data = bean.getData();
                        if (data != null) {
                            tx_name.setText(data.getName());
                            tx_address.setText(data.getAddress());
                            tx_introduction.setText(data.getIntroduction());
                            tx_num.setText(data.getScale());
                            // Written into the shared UserConfig singleton, and only on a 200
                            // reply that has a data object.
                            userConfig.campany_id = data.getId();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.info_set:
                String name = tx_name.getText().toString();
                String address = tx_address.getText().toString();
                String introduction = tx_introduction.getText().toString();
                String scale = tx_num.getText().toString();
                // Only the name is required. Empty address, introduction and scale strings are
                // still put in the map and sent.
                if (TextUtils.isEmpty(name)) {
                    toast("请输入企业名称");
                    return;
                }
                post_set(name, address, introduction, scale);
                break;
            case R.id.rel_verbal://法人
                startActivity(new Intent(instance, Company_Msg_Post_Activity.class));
                break;
            case R.id.tx_num://规模
                if (scale_list != null && scale_list.size() > 0) {
                    // Closes the keyboard so it does not cover the picker that is about to open.
                    hideSoftWorldInput(tx_name, true);
                    sel_locat();
                } else {
                    toast("暂无规模可选");
                }
                break;
        }
    }


    private void sel_locat() {
        // 规模选择
        OptionsPickerView locat_view = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes scale_list directly because setPicker was given that same list;
                // a single-level picker fills only options1.
                String name = scale_list.get(options1);
                tx_num.setText(name);
            }
        })
                .setTitleText("规模选择")
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(16)  //滚轮文字大小
                .setSubCalSize(16)//确定和取消文字大小
                .setTitleSize(16)//标题文字大小
                .setOutSideCancelable(false)
                .build();
        // Passing a single list makes a one-level picker.
        locat_view.setPicker(scale_list);//一级选择器
        locat_view.show();
    }


    /**
     * On success the toast shows the reply's data field, not msg; on any other code it shows msg.
     * A network error only closes the progress dialog.
     */
    private void post_set(String name, String address, String introduction, String scale) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("address", address);
        map.put("introduction", introduction);
        map.put("scale", scale);
        Http_Request.post_Data("company", "infoset", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        String tx = obj.getString("data");
                        toast(tx);
                    } else {
                        toast(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }
        });
    }

}
