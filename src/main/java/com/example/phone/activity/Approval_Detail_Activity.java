/*
 * Shows one approval request and lets the viewer approve or reject it. initView binds the views
 * and at once requests the detail, using the "id" intent extra. Gson parses the response and hands
 * it to init_detal, which styles the status, shows the leave, reimbursement or general panel by
 * type, and stores the record id in approval_id. The reject and agree buttons call authapproval
 * with status "2" or "1", the same codes init_detal reads, and send approval_id back. On success
 * the activity returns RESULT_OK after a short delay.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Approval_Detail;
import com.example.phone.custom.CircleImageView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.net_http.Image_load;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Approval_Detail_Activity extends BaseActivity {

    /**
     * Self reference, passed as the Context for avatar loading and for the progress dialog.
     */
    private Approval_Detail_Activity instance;
    private TextView title,tx_name,tx_status,tx_time,tx_sn,tx_department;//名字，状态，时间，sn，部门
    private TextView tx_leave_type,tx_leave_starttime,tx_leave_endtime,tx_leave_timelong,tx_leave_reason;//请假--假别，开始时间，结束时间，时长，事由
    private TextView tx_pay_price,tx_pay_type,tx_pay_name,tx_pay_account;//报销--报销金额，报销类别，报销详情，报销账号
    private TextView tx_comment_name,tx_comment_msg;//通用提交--审批名称，审批内容
    private TextView tx_post_times;//第几次被审批

    private LinearLayout lin_leave,lin_pay,lin_comment;
    /**
     * Record id taken from the detail response, not the intent extra; it stays null until the
     * detail arrives, and authapproval leaves the id parameter out while it is empty.
     */
    private String approval_id;
    private ImageView img_status;
    /**
     * Container of the reject and agree buttons; init_detal shows it only for a pending ("0")
     * record.
     */
    private RelativeLayout rel_bottom;//底部审批布局
    private CircleImageView cir_icon;

    @Override
    protected int getLayoutId() {
        // Assigned here, alongside returning the layout, so the field is filled in during the base
        // class's setup.
        instance = this;
        return R.layout.approval_detail_lay;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if(intent!=null){
            // Written to the field id declared next to get_approvaldetail, which is what that
            // request reads.
            id = intent.getStringExtra("id");
        }

        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        title = find_ViewById(R.id.title);
        cir_icon = find_ViewById(R.id.cir_icon);
        tx_name = find_ViewById(R.id.tx_name);//申请人名字
        tx_status = find_ViewById(R.id.tx_status);//审批状态
        tx_time = find_ViewById(R.id.tx_time);//提交时间
        tx_sn = find_ViewById(R.id.tx_sn);//提交sn号
        tx_department = find_ViewById(R.id.tx_department);//职务

        lin_leave = find_ViewById(R.id.lin_leave);//请假布局
        lin_pay = find_ViewById(R.id.lin_pay);//报销布局
        lin_comment = find_ViewById(R.id.lin_comment);//通用提交布局
        tx_leave_type = find_ViewById(R.id.tx_leave_type);//请假类型
        tx_leave_starttime = find_ViewById(R.id.tx_leave_starttime);//开始时间
        tx_leave_endtime = find_ViewById(R.id.tx_leave_endtime);//结束时间
        tx_leave_timelong = find_ViewById(R.id.tx_leave_timelong);//请假时长
        tx_leave_reason = find_ViewById(R.id.tx_leave_reason);//请假事由

        tx_pay_price = find_ViewById(R.id.tx_pay_price);//报销金额
        tx_pay_type = find_ViewById(R.id.tx_pay_type);//报销类别
        tx_pay_name = find_ViewById(R.id.tx_pay_name);//报销详情
        tx_pay_account = find_ViewById(R.id.tx_pay_account);//报销账号

        tx_comment_name = find_ViewById(R.id.tx_comment_name);//通用提交审批名称
        tx_comment_msg = find_ViewById(R.id.tx_comment_msg);//通用提交审批内容

        tx_post_times = find_ViewById(R.id.tx_post_times);//成为该员工第几个被发起成员
        img_status = find_ViewById(R.id.img_status);//状态小图标
        rel_bottom = find_ViewById(R.id.rel_bottom);
        TextView reject = find_ViewById(R.id.reject);//拒绝
        TextView ok = find_ViewById(R.id.ok);//同意

        reject.setOnClickListener(this);
        ok.setOnClickListener(this);

        // Started only after every view is bound, because the response callback writes straight
        // into these fields.
        get_approvaldetail();//审批详情
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
    }

    /**********************************获取审批详情*************************************/
    private String id;
    private void get_approvaldetail(){
        HashMap<String, String> params = new HashMap<>();
        // A missing or empty extra sends the request with no id parameter at all.
        if(!TextUtils.isEmpty(id)){
            params.put("id",id);
        }
        Http_Request.post_Data("clock", "approvaldetail", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 fills the screen; other codes, malformed JSON (caught below)
                    // and network errors (onError is empty) leave the inflated layout as it was.
                    if(jsonObject.getInt("code")==200){
                        // The same response text is parsed a second time, now with Gson, to get
                        // the typed detail object.
                        Approval_Detail approvalDetail = mGson.fromJson(result, Approval_Detail.class);
                        Approval_Detail.DataBean data = approvalDetail.getData();
                        init_detal(data);//处理数据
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

    private void init_detal(Approval_Detail.DataBean data) {
        String type = data.getType();//大的类型--1请假, 2报销, 3通用提交
        // Stored before the bar can become visible in this same pass, so the buttons appear only
        // once approval_id holds the response's id.
        approval_id = data.getId();
        String status = data.getStatus();//状态

        //状态型号：0：待审批 1：审批通过 2：审批拒绝
        if(!TextUtils.isEmpty(status)){
            // "0" shows the button bar and hides the icon; any other non-empty status hides the
            // bar and shows the icon, but only "1" and "2" set its text, colour and image.
            if(status.equals("0")){
                rel_bottom.setVisibility(View.VISIBLE);
                tx_status.setText("待审批");
                tx_status.setTextColor(getResources().getColor(R.color.yellow_d));

                img_status.setVisibility(View.GONE);

            }else{
                rel_bottom.setVisibility(View.GONE);
                img_status.setVisibility(View.VISIBLE);

                if(status.equals("1")){
                    tx_status.setText("审批通过");
                    tx_status.setTextColor(getResources().getColor(R.color.call_color_1));
                    img_status.setImageResource(R.mipmap.approval_ok);
                }else if(status.equals("2")){
                    tx_status.setText("审批拒绝");
                    tx_status.setTextColor(getResources().getColor(R.color.red3));
                    img_status.setImageResource(R.mipmap.approval_no);
                }
            }
        }

        // For "1", "2" or "3" exactly one of the three panels is visible; any other type leaves
        // panel visibility and the title untouched.
        if(!TextUtils.isEmpty(type)){
            if(type.equals("1")){//请假
                lin_leave.setVisibility(View.VISIBLE);
                lin_pay.setVisibility(View.GONE);
                lin_comment.setVisibility(View.GONE);

                // The title is the applicant's user name plus a fixed suffix, e.g. "abc" becomes
                // "abc提交的请假".
                title.setText(data.getApproval_username()+"提交的请假");
                Approval_Detail.DataBean.LeaveBean leave = data.getLeave();
                // A null leave object still shows the leave panel, with its text views left
                // unfilled.
                if(leave!=null){
                    tx_department.setText(leave.getPosition());//部门

                    tx_leave_type.setText(leave.getLeave_type());//请假类型
                    tx_leave_starttime.setText(leave.getStrat_time());//请假开始时间
                    tx_leave_endtime.setText(leave.getEnd_time());//请假结束时间
                    tx_leave_timelong.setText(leave.getLast_time());//请假时长
                    tx_leave_reason.setText(leave.getReason());//请假事由
                    tx_name.setText(leave.getName());//申请人名字及职务
                }

            }else if(type.equals("2")){
                lin_leave.setVisibility(View.GONE);
                lin_pay.setVisibility(View.VISIBLE);
                lin_comment.setVisibility(View.GONE);

                title.setText(data.getApproval_username()+"提交的报销");
                Approval_Detail.DataBean.PayBean pay = data.getPay();
                if(pay!=null){
                    tx_department.setText(pay.getDepart());//部门
                    tx_pay_price.setText(pay.getPrice());//报销金额
                    tx_pay_type.setText(pay.getType());//报销类型
                    tx_pay_name.setText(pay.getPayee_name());//报销详情
                    tx_pay_account.setText(pay.getPayee_account());//报销账号
                    tx_name.setText(pay.getName());//名字
                }

            }else if(type.equals("3")){
                lin_leave.setVisibility(View.GONE);
                lin_pay.setVisibility(View.GONE);
                lin_comment.setVisibility(View.VISIBLE);

                title.setText(data.getApproval_username()+"提交的审批");
                Approval_Detail.DataBean.CommonBean common = data.getCommon();
                if(common!=null){
                    // The general type has no department, so the field is cleared explicitly.
                    tx_department.setText("");
                    tx_comment_name.setText(common.getContent());//审批名称
                    tx_comment_msg.setText(common.getDetail());//审批内容
                    tx_name.setText(common.getName());
                }
            }
        }

        //显示头像，提交时间，sn
        Image_load.loadImg(instance, data.getApproval_icon(),cir_icon);//头像
        // Avatar, time, sn and monthly text are set for every record, whatever its type or status.
        tx_time.setText(data.getCreate_time());//提交时间
        tx_sn.setText(data.getApproval_sn());//提交sn
        tx_post_times.setText(data.getThis_month_text());//成为该员工第几个被发起成员
    }



    @Override
    public void viewClick(View v) {
        // This local shadows the field id; here it is the clicked view's resource id.
        int id = v.getId();
        switch (id){
            case R.id.img_back:
                finish();
                break;
            case R.id.reject://拒绝
                // "2" is the rejected code that init_detal also reads.
                authapproval("2");
                break;
            case R.id.ok://同意
                // "1" is the approved code that init_detal also reads.
                authapproval("1");
                break;
        }
    }


    /*******************审批用户*********************/
    private void authapproval(String status){
        // The dialog is closed in both onResponse and onError.
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // The status is always sent; the record id only when the detail has already supplied it.
        params.put("status",status);
        if(!TextUtils.isEmpty(approval_id)){
            params.put("id",approval_id);
        }
        Http_Request.post_Data("clock", "authapproval", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On 200 the server's "data" string is the success text that is shown.
                    if(jsonObject.getInt("code")==200){

                        toast(jsonObject.getString("data"));
                        // If mhandler is null, the toast still shows but no result is set and the
                        // activity stays open.
                        if(mhandler!=null){
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The 500 ms delay lets the toast appear before closing;
                                    // RESULT_OK tells the caller the record changed.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            },500);
                        }

                    }else{
                        // For any code other than 200 the server's "msg" text is shown and the
                        // screen stays open.
                        toast(jsonObject.getString("msg"));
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
