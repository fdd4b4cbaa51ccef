/*
 * Fills each recharge_log_item row with a payment log entry's memo as the title, its creation time
 * and its pay amount, all shown exactly as the strings the bean returns.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Pay_Log_Bean;

import java.util.List;

/*
 *线上充值/线下充值/退款/使用记录
 */
public class Recharge_Log_Adapter extends MyBaseAdapter<Pay_Log_Bean.DataBean> {

    public Recharge_Log_Adapter(Context mContext, List<Pay_Log_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Pay_Log_Bean.DataBean bean = datas.get(position);
        // Null entries are skipped, so their rows keep whatever text an earlier item put into
        // those views.
        if (bean != null) {
            TextView txMoney = holder.getView(R.id.tx_money, TextView.class);
            TextView title = holder.getView(R.id.title, TextView.class);
            TextView time = holder.getView(R.id.time, TextView.class);


            title.setText(bean.getMemo());
            time.setText(bean.getCreatetime());
            txMoney.setText(bean.getPay_money());


        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.recharge_log_item;
    }


}
