/*
 * Displays task beans, each row showing the title and two counts, with fixed Chinese label
 * prefixes placed in front of the counts.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Task_List_Bean;

import java.util.List;

public class Task_Adapter extends MyBaseAdapter<Task_List_Bean.DataBean> {
    public Task_Adapter(Context mContext, List<Task_List_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Task_List_Bean.DataBean dataBean = datas.get(position);
        if (dataBean != null) {
            TextView tx_name = holder.getView(R.id.tx_name, TextView.class);
            tx_name.setText(dataBean.getTitle());
            TextView tx_all = holder.getView(R.id.tx_all, TextView.class);
            // The first label is followed by rest_num and the second by total, each joined by
            // string concatenation.
            tx_all.setText("当日可领取：" + dataBean.getRest_num());
            TextView tx_has = holder.getView(R.id.tx_has, TextView.class);
            tx_has.setText("还可领取：" + dataBean.getTotal());
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.task_item;
    }
}
