/*
 * Binds company task entries to company_mission_item rows showing title, status, recipients,
 * creation time, a finished label and a finished-of-total counter. It has no click handling.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Company_Mission_Bean;

import java.util.List;

public class Company_Mission_Adapter extends MyBaseAdapter<Company_Mission_Bean.DataBean>  {

    public Company_Mission_Adapter(Context mContext, List<Company_Mission_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.company_mission_item;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Company_Mission_Bean.DataBean bean = datas.get(position);
        // A null entry is skipped, leaving the row's views as they were.
        if (bean != null){
            TextView tx_name = holder.getView(R.id.tx_name, TextView.class);
            tx_name.setText(bean.getTitle());
            TextView tx_status = holder.getView(R.id.tx_status, TextView.class);
            tx_status.setText(bean.getStatus());
            TextView tx_people = holder.getView(R.id.tx_people, TextView.class);
            tx_people.setText(bean.getReceive_persons());
            TextView tx_time = holder.getView(R.id.tx_time, TextView.class);
            tx_time.setText(bean.getCreate_time());
            TextView tx_finish = holder.getView(R.id.tx_finish, TextView.class);
            String isfinish = bean.getIsfinish();
            // A null or empty isfinish leaves tx_finish as it was. The value "1" shows 未完成 in
            // call_color_2, and any other non-empty value shows 已完成 in call_color_1.
            if (!TextUtils.isEmpty(isfinish)){
                if (isfinish.equals("1")){
                    tx_finish.setText("未完成");
                    tx_finish.setTextColor(mContext.getResources().getColor(R.color.call_color_2));
                }else {
                    tx_finish.setText("已完成");
                    tx_finish.setTextColor(mContext.getResources().getColor(R.color.call_color_1));
                }
            }
            TextView num = holder.getView(R.id.tx_num, TextView.class);
            // Example: finish_task 3 and total_task 10 display as "3/10".
            num.setText(bean.getFinish_task()+"/"+bean.getTotal_task()+"");
        }
    }
}
