/*
 * Shows and edits one customer task that arrives in the intent as a serialized "bean". initView
 * reads the bean, fills the form and call history through refre_view, then starts two requests:
 * one loads label names into table_list, the other loads SMS channels into dataBeans. viewClick
 * opens the add-customer or YY client screen with the bean, shows a label picker built from
 * table_list, opens the message or call dialog, or posts the edited fields to the task edit
 * endpoint. After a successful edit, refre_data copies the form back into the bean, so intents
 * built from it later carry the edited values.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.adapter.CallList_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Channel_Bean;
import com.example.phone.bean.Label_Bean;
import com.example.phone.bean.Task_Bean;
import com.example.phone.custom.Call_Phone_Dialog;
import com.example.phone.custom.MyList;
import com.example.phone.custom.Send_Msg_Dialog;
import com.example.phone.net_http.Http_Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//用户信息
public class User_Msg_Activity extends BaseActivity {
    private User_Msg_Activity instance;
    private EditText edit_phonenumber;//电话号码
    private EditText edit_name;//客户姓名
    private EditText edit_campany_name;//公司名称
    private EditText edit_log;//呼叫描述
    private EditText edit_msg;//备忘信息
    /**
     * Null when the intent has no "bean" extra; the form then stays empty and task_id stays null.
     */
    private Task_Bean.DataBean.ListBean bean;
    private MyList my_list;
    /**
     * tx_tag shows the chosen label; edit_post sends its text as "label".
     */
    private TextView send_msm, tx_tag, tx_task_log, tx_title;//发送短信
    /**
     * Null until the label request succeeds with at least one label; the tx_tag click checks this
     * before opening the picker.
     */
    private List<String> table_list;
    /**
     * Null until the channel request succeeds; it is handed to Send_Msg_Dialog whatever its state
     * at click time.
     */
    private List<Channel_Bean.DataBean> dataBeans;
    private boolean is_edit;//true编辑
    /**
     * Set from the bean in refre_view; edit_post is only called when it is not empty.
     */
    private String task_id;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.user_msg_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (null != intent) {
            // getSerializableExtra returns null when there is no "bean" extra, so the null check
            // below covers a plain launch.
            bean = (Task_Bean.DataBean.ListBean) intent.getSerializableExtra("bean");
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView add_user = (TextView) find_ViewById(R.id.add_user);
        TextView add_yy = (TextView) find_ViewById(R.id.add_yy);
        add_user.setOnClickListener(this);
        add_yy.setOnClickListener(this);
        tx_tag = (TextView) find_ViewById(R.id.tx_tag);
        tx_title = (TextView) find_ViewById(R.id.tx_title);
        tx_tag.setOnClickListener(this);
        edit_phonenumber = (EditText) find_ViewById(R.id.edit_phonenumber);
        edit_name = (EditText) find_ViewById(R.id.edit_name);
        edit_campany_name = (EditText) find_ViewById(R.id.edit_campany_name);
        edit_log = (EditText) find_ViewById(R.id.edit_log);
        edit_msg = (EditText) find_ViewById(R.id.edit_msg);
        my_list = (MyList) find_ViewById(R.id.my_list);
        send_msm = (TextView) find_ViewById(R.id.send_msm);
        send_msm.setOnClickListener(this);
        tx_task_log = (TextView) find_ViewById(R.id.tx_task_log);
        tx_task_log.setOnClickListener(this);
        TextView tx_call_phone = (TextView) find_ViewById(R.id.call_phone);
        tx_call_phone.setOnClickListener(this);

        if (null != bean) {
            refre_view(bean);
        }
        // Both requests run asynchronously, so until the label response arrives a tap on tx_tag
        // shows the no-labels toast.
        getLabel();//客户标签
        get_channel();//短信通道
    }

    //获取短信通道
    private void get_channel() {
        Http_Request.post_Data("sms", "channel", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int errorCode) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a response with code 200 is parsed with Gson; any other code, or JSON
                    // without an integer "code" (JSONException, printed), leaves dataBeans
                    // unchanged.
                    if (jsonObject.getInt("code") == 200) {
                        Channel_Bean channel_bean = mGson.fromJson(response, Channel_Bean.class);
                        dataBeans = channel_bean.getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //客户标签
    private void getLabel() {
        Http_Request.post_Data("customer", "label", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int errorCode) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        Label_Bean label_bean = mGson.fromJson(response, Label_Bean.class);
                        List<Label_Bean.DataBean> data = label_bean.getData();
                        // The list is created only for a non-empty label array, so an empty result
                        // leaves table_list null and the picker never opens with no options.
                        if (null != data && data.size() > 0) {
                            table_list = new ArrayList<>();
                            for (Label_Bean.DataBean dataBean : data) {
                                table_list.add(dataBean.getName());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //刷新界面模块数据
    private void refre_view(Task_Bean.DataBean.ListBean bean) {
        // The task id is later sent as "id" by edit_post.
        task_id = bean.getId();
        edit_phonenumber.setText(bean.getPhone());
        edit_name.setText(bean.getName());
        tx_title.setText(bean.getName());
        edit_campany_name.setText(bean.getCompay());
        edit_msg.setText(bean.getMemo());
        tx_tag.setText(bean.getLabel());
        edit_log.setText(bean.getContent());
        List<Task_Bean.DataBean.ListBean.CallListBean> call_list = bean.getCall_list();
        // The adapter is set only when there is call history; with none, my_list keeps no adapter.
        if (null != call_list && call_list.size() > 0) {
            CallList_Adapter list_adapter = new CallList_Adapter(instance, call_list);
            my_list.setAdapter(list_adapter);
        }
    }

    @Override
    protected void setListener() {


    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.add_user://添加用户
                // The current bean is serialized into the intent at click time, so after a
                // successful edit the new screen receives the edited fields.
                startActivity(new Intent(instance, Add_Client_Activity.class).putExtra("bean", bean));
                break;
            case R.id.add_yy:
                startActivity(new Intent(instance, YY_Client_Activity.class).putExtra("bean", bean));
                break;
            case R.id.tx_tag://客户标签
                if (null != table_list && table_list.size() > 0) {
                    hideSoftWorldInput(edit_phonenumber, true);
                    sel_table();
                } else {
                    toast("暂无标签可选");
                }
                break;
            case R.id.send_msm://发送短信
                String phone_number = edit_phonenumber.getText().toString();
                // The dialog opens only with a non-empty phone number, taken from the field as
                // typed rather than from the bean.
                if (!TextUtils.isEmpty(phone_number)) {
                    Send_Msg_Dialog(phone_number, dataBeans);
                } else {
                    toast("电话号码不能为空");
                }
                break;
            case R.id.tx_task_log://任务修改
                hideSoftWorldInput(edit_phonenumber, true);
                // Without a task id, nothing is sent and no message is shown.
                if (!TextUtils.isEmpty(task_id)) {
                    edit_post(task_id);
                }
                break;
            case R.id.call_phone://呼叫拨打电话
                String phone_number_tx = edit_phonenumber.getText().toString();
                String name_txt = edit_name.getText().toString();
                if (!TextUtils.isEmpty(phone_number_tx)) {
                    // task_id is null here when the screen was opened without a bean.
                    Call_Phone_Dialog(phone_number_tx, name_txt, task_id);
                } else {
                    toast("电话号码不能为空");
                }
                break;
        }
    }

    //发送短信
    private void Send_Msg_Dialog(String phone_number, List<Channel_Bean.DataBean> dataBeans) {
        Send_Msg_Dialog send_msg_dialog = new Send_Msg_Dialog(instance, phone_number, dataBeans);
        // The dialog can only be closed from its own controls, not by touching outside it.
        send_msg_dialog.setCanceledOnTouchOutside(false);
        send_msg_dialog.show();
    }

    //呼叫拨打电话
    private void Call_Phone_Dialog(String phone_number, final String name_txt, String task_id) {
        Call_Phone_Dialog send_msg_dialog = new Call_Phone_Dialog(instance, phone_number, name_txt, task_id);
        send_msg_dialog.setCanceledOnTouchOutside(false);
        send_msg_dialog.show();
    }

    //任务编辑
    private void edit_post(String task_id) {
        // The progress dialog is shown before the request, and both callbacks dismiss it first.
        showPrograssDialog(instance, getString(R.string.loading));
        String phone_number = edit_phonenumber.getText().toString();//电话号码
        String name = edit_name.getText().toString();//客户姓名
        String edit_campany_name_txt = edit_campany_name.getText().toString();//公司名称
        String tags = tx_tag.getText().toString();//客户标签
        String user_service_log = edit_log.getText().toString();//呼叫描述
        String edit_white = edit_msg.getText().toString();//备忘信息
        // Each key pairs with the bean field that refre_view read, e.g. "compay" with getCompay
        // and "content" with getContent.
        HashMap<String, String> hputMap = new HashMap<>();
        hputMap.put("id", task_id);//任务ID
        hputMap.put("phone", phone_number);//电话
        hputMap.put("name", name);//客户姓名
        hputMap.put("compay", edit_campany_name_txt);//公司名称
        hputMap.put("memo", edit_white);//备忘信息
        hputMap.put("content", user_service_log);//呼叫描述
        hputMap.put("label", tags);//客户标签

        Http_Request.post_Data("task", "edit", hputMap, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int errorCode) {
                dismissProgressDialog();//关闭加载
                toast("修改失败，请重试");

            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();//关闭加载
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On code 200 the "data" string is shown, RESULT_OK is set for the caller and
                    // the bean is synced; on any other code the "msg" string is shown instead.
                    if (jsonObject.getInt("code") == 200) {
                        toast(jsonObject.getString("data"));
                        setResult(RESULT_OK);
                        refre_data();
                    } else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //局部数据更新
    private void refre_data() {
        // Rereads the form when the response arrives and writes each value into the bean through
        // the setter matching its edit_post key.
        String phone_number = edit_phonenumber.getText().toString();//电话号码
        String name = edit_name.getText().toString();//客户姓名
        String edit_campany_name_txt = edit_campany_name.getText().toString();//公司名称
        String tags = tx_tag.getText().toString();//客户标签
        String user_service_log = edit_log.getText().toString();//呼叫描述
        String edit_white = edit_msg.getText().toString();//备忘信息
        if (null != bean) {
            bean.setPhone(phone_number);
            bean.setName(name);
            bean.setCompay(edit_campany_name_txt);
            bean.setLabel(tags);
            bean.setContent(user_service_log);
            bean.setMemo(edit_white);
        }
    }

    //标签选择
    private void sel_table() {
        // options1 indexes table_list, the single level given at setPicker below; choosing the
        // third label gives options1 = 2 and table_list.get(2).
        OptionsPickerView pvOptions = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String sex_txt = table_list.get(options1);
                // The chosen name is what edit_post later sends as "label".
                tx_tag.setText(sex_txt);
            }
        })
                .setTitleText("标签选择")//标签
                .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                .setDividerColor(0xFF000000)//分割线颜色
                .setTextColorCenter(0xFF000000)//设置选中项文字颜色
                .setContentTextSize(20)//滚轮文字大小
                .setSubCalSize(16)//确定和取消文字大小
                .setTitleSize(16)//标题文字大小
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .build();
        // Only one level is set, so option2 and options3 in the callback are not used.
        pvOptions.setPicker(table_list);//一级选择器
        pvOptions.show();
    }
}
