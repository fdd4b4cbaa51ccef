/*
 * Binds approval records to list rows. Each row shows the submitter's avatar, a title built from
 * the username and the record type, the creation time, type-specific detail lines, and a colored
 * status label. The type and status codes arrive as strings and are matched exactly against
 * "1"/"2"/"3" and "0"/"1"/"2". For each type, only the matching sub-bean (leave, pay or common)
 * supplies the detail text.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Approval_Bean;
import com.example.phone.custom.CircleImageView;
import com.example.phone.net_http.Image_load;

import java.util.List;

public class Approval_Adapter extends MyBaseAdapter<Approval_Bean.DataBeanX.DataBean> {

    public Approval_Adapter(Context mContext, List<Approval_Bean.DataBeanX.DataBean> datas) {
        this.datas = datas;
        this.mContext = mContext;
    }

    /**
     * The position is ignored, so every row uses the same approval_item layout.
     */
    @Override
    public int getLayoutResId(int position) {
        return R.layout.approval_item;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        // A null entry skips the whole block, leaving the row's views as they were.
        Approval_Bean.DataBeanX.DataBean data = datas.get(position);
        if (data != null) {
            CircleImageView icon = holder.getView(R.id.cir_icon, CircleImageView.class);
            Image_load.loadImg(mContext, data.getIcon(), icon);
            TextView tx_title = holder.getView(R.id.tx_title, TextView.class);
            TextView tx_time = holder.getView(R.id.tx_time, TextView.class);
            TextView tx_type = holder.getView(R.id.tx_type, TextView.class);
            TextView tx_start_time = holder.getView(R.id.tx_start_time, TextView.class);
            TextView tx_end_time = holder.getView(R.id.tx_end_time, TextView.class);
            TextView tx_approval = holder.getView(R.id.tx_approval, TextView.class);
            TextView tx_des = holder.getView(R.id.tx_des, TextView.class);
            // All three sub-beans are read up front, but each branch below uses only the one for
            // its type. For example, type "2" reads only pay.
            Approval_Bean.DataBeanX.DataBean.LeaveBean leave = data.getLeave();
            Approval_Bean.DataBeanX.DataBean.Pay_Bean pay = data.getPay();
            Approval_Bean.DataBeanX.DataBean.CommonBean common = data.getCommon();
            // Defaults to the leave label, so an empty or unrecognised type still titles the row
            // as a leave request. For example, type "5" with username "Li" gives "Li提交的请假".
            String type_title = "请假";
            String type = data.getType();
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("1")) {
                    type_title = "请假";
                    // Leave rows hide the description and show both time lines, while types "2"
                    // and "3" do the reverse. Each branch sets all three visibilities so that no
                    // view keeps the state of another type.
                    tx_des.setVisibility(View.GONE);
                    tx_start_time.setVisibility(View.VISIBLE);
                    tx_end_time.setVisibility(View.VISIBLE);
                    tx_type.setText("请假类型：" + leave.getLeave_type());
                    tx_start_time.setText("开始时间：" + leave.getStrat_time());
                    tx_end_time.setText("结束时间：" + leave.getEnd_time());
                } else if (type.equals("2")) {
                    type_title = "报销";
                    tx_des.setVisibility(View.VISIBLE);
                    tx_start_time.setVisibility(View.GONE);
                    tx_end_time.setVisibility(View.GONE);
                    tx_type.setText("报销金额：" + pay.getPrice());
                    tx_des.setText("报销类别：" + pay.getType());
                } else if (type.equals("3")) {
                    type_title = "审批";
                    tx_des.setVisibility(View.VISIBLE);
                    tx_start_time.setVisibility(View.GONE);
                    tx_end_time.setVisibility(View.GONE);
                    tx_type.setText("申请内容：" + common.getContent());
                    tx_des.setText("审批详情：" + common.getDetail());
                }
            }
            // The title is built after the type check so it uses the final type_title. For
            // example, username "Li" with type "3" gives "Li提交的审批".
            tx_title.setText(data.getUsername() + "提交的" + type_title);
            tx_time.setText(data.getCreate_time());
            String status = data.getStatus();
            // status_str only mirrors the text set on tx_approval. "0" is pending in yellow_d, "1"
            // is approved in call_color_1 and "2" is rejected in red3. Any other value, or an
            // empty one, leaves tx_approval untouched.
            String status_str = "";
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("0")) {
                    status_str = "待审批";
                    tx_approval.setText(status_str);
                    tx_approval.setTextColor(mContext.getResources().getColor(R.color.yellow_d));
                } else if (status.equals("1")) {
                    status_str = "已同意";
                    tx_approval.setText(status_str);
                    tx_approval.setTextColor(mContext.getResources().getColor(R.color.call_color_1));

                } else if (status.equals("2")) {
                    status_str = "已拒绝";
                    tx_approval.setText(status_str);
                    tx_approval.setTextColor(mContext.getResources().getColor(R.color.red3));

                }
            }
        }
    }
}
