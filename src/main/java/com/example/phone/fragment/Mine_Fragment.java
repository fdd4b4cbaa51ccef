package com.example.phone.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.activity.App_Msg_Activity;
import com.example.phone.activity.Campany_Manager_Activity;
import com.example.phone.activity.Client_Manager_Activity;
import com.example.phone.activity.Company_Msg_Post_Activity;
import com.example.phone.activity.Company_Recharge_Activity;
import com.example.phone.activity.HuaShu_Learning_Activity;
import com.example.phone.activity.KeFu_Activity;
import com.example.phone.activity.Post_MsgActivity;
import com.example.phone.activity.SettingNewActivity;
import com.example.phone.activity.Share_pic_Activity;
import com.example.phone.activity.Shop_School_Activity;
import com.example.phone.activity.System_Msg_Activity;
import com.example.phone.activity.User_Action_Activity;
import com.example.phone.activity.User_Question_Activity;
import com.example.phone.activity.User_Setting_Activity;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Company_Bean;
import com.example.phone.bean.Msg_Type;
import com.example.phone.bean.My_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.CircleImageView;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.net_http.Image_load;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Fragment extends BaseLazyFragment implements View.OnClickListener {

    private CircleImageView cir_icon;
    private TextView user_name;
    private TextView tx_phone;
    private TextView tx_num;
    private TextView rest_time;
    private TextView tx_campany_name;
    private TextView msg_num_sys;
    private UserConfig userConfig;
    private Gson gson;
    private String campany_name;
    private String depart_name;
    private float all_need=0;

    @Override
    protected int setLayout() {
        gson=new Gson();
        userConfig = UserConfig.instance();
        return R.layout.mine_fragment;
    }

    @Override
    protected void initView(View view) {
        RelativeLayout rel_msg = view.findViewById(R.id.rel_school);
        rel_msg.setOnClickListener(this);
        RelativeLayout rel_top = view.findViewById(R.id.rel_top);
        rel_top.setOnClickListener(this);
        cir_icon = view.findViewById(R.id.cir_icon);
        user_name = view.findViewById(R.id.user_name);
        tx_phone = view.findViewById(R.id.tx_phone);
        RelativeLayout rel_recharge = view.findViewById(R.id.rel_recharge);
        RelativeLayout rel_cliend_manager = view.findViewById(R.id.rel_cliend_manager);
        rel_recharge.setOnClickListener(this);
        rel_cliend_manager.setOnClickListener(this);
        tx_num = view.findViewById(R.id.tx_num);
        RelativeLayout rel_sys_msg = view.findViewById(R.id.rel_sys);
        rel_sys_msg.setOnClickListener(this);
        RelativeLayout rel_sys_msg1 = view.findViewById(R.id.post_msg);
        rel_sys_msg1.setOnClickListener(this);
        RelativeLayout rel_kefu = view.findViewById(R.id.rel_kefu);
        rel_kefu.setOnClickListener(this);
        RelativeLayout rel_question = view.findViewById(R.id.rel_question);
        rel_question.setOnClickListener(this);
        RelativeLayout rel_setting = view.findViewById(R.id.rel_setting);
        rel_setting.setOnClickListener(this);
        RelativeLayout rel_campany_manager = view.findViewById(R.id.rel_campany_manager);
        rel_campany_manager.setOnClickListener(this);
        RelativeLayout rel_huashu_learning = view.findViewById(R.id.rel_huashu_learning);
        rel_huashu_learning.setOnClickListener(this);
        RelativeLayout rel_share = view.findViewById(R.id.rel_share);
        rel_share.setOnClickListener(this);
        rest_time = view.findViewById(R.id.rest_time);
        tx_campany_name = view.findViewById(R.id.tx_campany_name);
        RelativeLayout rel_sign = view.findViewById(R.id.rel_sign);
        ImageView img_msg = view.findViewById(R.id.img_msg);
        msg_num_sys = view.findViewById(R.id.msg_num_sys);
        img_msg.setOnClickListener(this);
        rel_sign.setOnClickListener(this);
        tx_num.setText(getString(R.string.yuan_) + userConfig.call_fee);
        if (Api.is_company){
            rel_campany_manager.setVisibility(View.VISIBLE);
            rel_recharge.setVisibility(View.VISIBLE);
            rest_time.setVisibility(View.GONE);
            rel_sign.setVisibility(View.GONE);
            rel_cliend_manager.setVisibility(View.VISIBLE);
        }else {
            rel_campany_manager.setVisibility(View.GONE);
            rel_recharge.setVisibility(View.GONE);
            rest_time.setVisibility(View.VISIBLE);
            rel_sign.setVisibility(View.VISIBLE);
            rel_cliend_manager.setVisibility(View.GONE);
        }
        getData_mine();
        get_message();
    }

    private void get_message() {
        Http_Request.post_Data("message", "my",new Http_Request.Callback() {
            @Override
            public void onResponse(String s) {
                try{
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") != 200) {
                        return;
                    }
                    all_need=0;
                    Msg_Type msg_type = gson.fromJson(s, Msg_Type.class);
                    List<Msg_Type.DataBean> dataBean = msg_type.getData();
                    if (dataBean == null || dataBean.size() <= 0) {
                        return;
                    }
                    for (Msg_Type.DataBean dataBean1 : dataBean) {
                        String has_message = dataBean1.getNo_read();
                        if (!TextUtils.isEmpty(has_message)&&!has_message.equals("null")) {
                            float need_num = 0;
                            try {
                                need_num = Float.valueOf(has_message);
                            } catch (Exception e) {

                            }
                            all_need=all_need+need_num;
                        }
                    }
                    if (all_need>0){
                        msg_num_sys.setVisibility(View.VISIBLE);
                        msg_num_sys.setText(String.valueOf((int)all_need));
                        return;
                    }
                    msg_num_sys.setVisibility(View.GONE);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e,int errId) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (user_name!=null&&Api.is_logout == true) {
            user_name.setText("点击登录");
            if (rest_time != null) {
                rest_time.setVisibility(View.GONE);
            }
            if (tx_phone != null) {
                tx_phone.setVisibility(View.GONE);
            }
            if (tx_campany_name != null) {
                tx_campany_name.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_huashu_learning://话术教学
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        return;
                    }
                }
                startActivity(new Intent(getActivity(), HuaShu_Learning_Activity.class));
                break;
            case R.id.rel_cliend_manager://客户管理
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                startActivity(new Intent(getActivity(), Client_Manager_Activity.class));
                break;
            case R.id.rel_share://分享
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                startActivity(new Intent(getActivity(), Share_pic_Activity.class));
                break;
            case R.id.img_msg:
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                startActivityForResult(new Intent(getActivity(), App_Msg_Activity.class),4);
                break;
            case R.id.rel_campany_manager://企业管理
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                startActivity(new Intent(getActivity(), Campany_Manager_Activity.class));
                break;
            case R.id.rel_recharge://企业版充值
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                startActivityForResult(new Intent(getActivity(), Company_Recharge_Activity.class),3);
                break;
            case R.id.rel_top:
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                if (Api.is_logout==true) {
                    logout_base();
                } else {
                    startActivityForResult(new Intent(getActivity(), SettingNewActivity.class)
                            .putExtra("campany_name", campany_name)
                            .putExtra("depart_name", depart_name),1);
                }
                break;
            case R.id.rel_kefu://我的客服
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                startActivity(new Intent(getActivity(), KeFu_Activity.class));
                break;
            case R.id.rel_sys://系统消息
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                startActivity(new Intent(getActivity(), System_Msg_Activity.class));
                break;
            case R.id.rel_setting://设置
                startActivityForResult(new Intent(getActivity(), User_Setting_Activity.class),2);
                break;
            case R.id.rel_question://常见问题
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                startActivity(new Intent(getActivity(), User_Question_Activity.class));
                break;
            case R.id.rel_school:
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                startActivity(new Intent(getActivity(), Shop_School_Activity.class));
                break;
            case R.id.post_msg:
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                startActivity(new Intent(getActivity(), Post_MsgActivity.class));
                break;
            case R.id.rel_sign://我的活动
                if (Api.is_company){
                    if(!TextUtils.isEmpty(Api.audit)&&!Api.audit.equals("1")){
                        show_info_Dialog(getActivity(),Api.id_card, Api.audit,Api.memo);
                        break;
                    }
                }
                startActivity(new Intent(getActivity(), User_Action_Activity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            switch (resultCode){
                case Activity.RESULT_OK:
                    getData_mine();
                    break;
            }
        }else if (requestCode == 2){
            getData_mine();
        }else if (requestCode == 3){
            getBalance();
        }else if (requestCode == 4){
            get_message();
        }
    }

    private void getBalance() {
            Http_Request.post_Data("suite", "user", new Http_Request.Callback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        int code = result.getInt("code");
                        if (code == 200) {
                            if (result.has("data")) {
                                JSONObject object = result.getJSONObject("data");
                                if (object.has("money")) {
                                    String money = object.getString("money");
                                    userConfig.call_fee = money;
                                    tx_num.setText(getString(R.string.yuan_) + money);
                                }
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


    private void getData_mine() {
            Http_Request.get_Data("account", "my", new Http_Request.Callback() {

                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.getInt("code") == 200) {
                            My_Bean my_bean = gson.fromJson(s, My_Bean.class);
                            My_Bean.DataBean dataBean = my_bean.getData();
                            if (dataBean != null) {
                                String money = dataBean.getMoney();
                                userConfig.call_fee = money;
                                tx_num.setText(getString(R.string.yuan_) + userConfig.call_fee);
                                userConfig.phone = dataBean.getMobile();
                                userConfig.share_url = dataBean.getShare_url();
                                userConfig.share_pic = dataBean.getShare_pic();
                                String depart_name = dataBean.getDepartment();
                                Mine_Fragment.this.depart_name = depart_name;
                                userConfig.depart_name = depart_name;
                                tx_phone.setText(userConfig.phone);
                                if (!TextUtils.isEmpty(userConfig.depart_name)) {
                                    tx_campany_name.setVisibility(View.VISIBLE);
                                    tx_campany_name.setText(userConfig.depart_name);
                                }else {
                                    tx_campany_name.setVisibility(View.GONE);
                                }
                                String rest_Times = dataBean.getRest_time();
                                if (Api.is_company) {
                                    rest_time.setVisibility(View.GONE);
                                } else {
                                    if (!TextUtils.isEmpty(rest_Times)) {
                                        rest_time.setVisibility(View.VISIBLE);
                                        rest_time.setText("剩余时长：" + rest_Times);
                                    } else {
                                        rest_time.setVisibility(View.GONE);
                                    }
                                }
                                initData(dataBean);
                            }
                        } else if (object.getInt("code") == 401) {
                            Api.is_logout = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
    }


    private void initData(My_Bean.DataBean dataBean) {
        My_Bean.DataBean.AppuserBean appuserBean = dataBean.getAppuser();
        if (appuserBean != null) {
            userConfig.icon = appuserBean.getIcon();
            Image_load.loadImg(getActivity(),appuserBean.getIcon(),cir_icon);
            userConfig.nickname = appuserBean.getNickname();
            user_name.setText(userConfig.nickname);
        }
        Company_Bean company_bean = dataBean.getCompany();
        if (company_bean != null) {
            userConfig.hold_msm = company_bean.getHoldMsn();
            userConfig.phoneEncode = company_bean.getPhoneEncode();
            userConfig.signCustomer = company_bean.getSignCustomer();
            userConfig.can_recharge = company_bean.getCan_recharge();
            userConfig.is_vifter = company_bean.getIs_vifter();
            campany_name = company_bean.getName();
            userConfig.campany_name=company_bean.getName();
        }
        My_Bean.DataBean.UsertypeBean usertypeBean = dataBean.getUsertype();
        if (usertypeBean != null) {
            userConfig.level_id = usertypeBean.getId();
        }
    }

    private Dialog info_dialog;


    public void show_info_Dialog(final Context context, final String id_card, final String type, String memo) {
        View view1 = LayoutInflater.from(context).inflate(R.layout.info_dialog, null);
        if (info_dialog == null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.mdialog);
            info_dialog = dialog.create();
        }
        info_dialog.show();
        info_dialog.setCanceledOnTouchOutside(true);
        info_dialog.getWindow().setContentView(view1);
        ImageView img = view1.findViewById(R.id.img);
        TextView tx_msg = view1.findViewById(R.id.tx_msg);
        TextView dialog_cancel = view1.findViewById(R.id.dialog_cancel);
        TextView dialog_ok = view1.findViewById(R.id.dialog_ok);
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {
                if (TextUtils.isEmpty(id_card)) {
                    img.setImageResource(R.mipmap.info_status_3);
                    tx_msg.setText(getString(R.string.info_tip_1));
                    dialog_ok.setText("去认证");
                } else {
                    img.setImageResource(R.mipmap.info_status_1);
                    tx_msg.setText(getString(R.string.info_tip_2));
                    dialog_ok.setText("确定");
                }
            } else if (type.equals("2")) {
                img.setImageResource(R.mipmap.info_status_2);
                tx_msg.setText(getString(R.string.info_tip_3) + memo);
                dialog_ok.setText("去认证");
            }
        }
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_dialog.dismiss();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_dialog.dismiss();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("0")) {
                        if (TextUtils.isEmpty(id_card)) {
                            startActivity(new Intent(context, Company_Msg_Post_Activity.class));
                        }
                    } else if (type.equals("2")) {
                        startActivity(new Intent(context, Company_Msg_Post_Activity.class));
                    }
                }
            }
        });
    }



}
