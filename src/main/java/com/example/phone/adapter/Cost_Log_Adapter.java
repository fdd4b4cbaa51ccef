/*
 * Binds a list of cost records to rows, showing each record's suite title, creation time and cost
 * amount as text. The context and list are stored in fields inherited from MyBaseAdapter, which
 * requests the layout and calls setView for each position.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Cost_Log_Bean;

import java.util.List;

public class Cost_Log_Adapter extends MyBaseAdapter<Cost_Log_Bean.DataBean> {
    public Cost_Log_Adapter(Context mContext, List<Cost_Log_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Cost_Log_Bean.DataBean bean = datas.get(position);
        // Null entries are skipped, so their row views are left as they were.
        if (bean != null) {
            TextView tx_money = holder.getView(R.id.tx_money, TextView.class);
            TextView title = holder.getView(R.id.title, TextView.class);
            TextView time = holder.getView(R.id.time, TextView.class);
            title.setText(bean.getSuite_title());
            time.setText(bean.getCreatetime());
            tx_money.setText(bean.getCost_money());
        }
    }

    @Override
    public int getLayoutResId(int position) {
        // Every position uses the same row layout, whatever its data.
        return R.layout.recharge_log_item;
    }
}
