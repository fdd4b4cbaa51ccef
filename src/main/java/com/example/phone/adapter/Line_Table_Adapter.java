/*
 * Shows seat accounts with phone number, user name and balance, each with a recharge button. A tap
 * on the button passes that row's account to a Line_Recharge_Call registered by the caller.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Seat_Bean;

import java.util.List;

public class Line_Table_Adapter extends MyBaseAdapter<Seat_Bean.DataBean> {
    public Line_Table_Adapter(Context mContext, List<Seat_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Seat_Bean.DataBean bean = datas.get(position);
        if (bean != null) {
            TextView tx_number = holder.getView(R.id.tx_number, TextView.class);
            TextView tx_name = holder.getView(R.id.tx_name, TextView.class);
            TextView tx_balance = holder.getView(R.id.tx_balance, TextView.class);
            TextView tx_recharge = holder.getView(R.id.tx_recharge, TextView.class);
            tx_number.setText(bean.getPhone());
            tx_name.setText(bean.getUsername());
            tx_balance.setText(mContext.getResources().getString(R.string.yuan_) + bean.getMoney());
            // The bean is stored on the button so the click reads the account of the row it was
            // bound to.
            tx_recharge.setTag(bean);
            // A new anonymous listener is created per bind; it reads recharge_call at click time,
            // so a callback set after binding still receives taps.
            tx_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before any callback is registered are ignored.
                    if (recharge_call != null) {
                        Seat_Bean.DataBean bean1 = (Seat_Bean.DataBean) v.getTag();
                        recharge_call.recharge(bean1);
                    }
                }
            });
        }
    }


    /**
     * Set through setRechargeCall and shared by all rows.
     */
    private Line_Recharge_Call recharge_call;

    public void setRechargeCall(Line_Recharge_Call call) {
        this.recharge_call = call;
    }


    public interface Line_Recharge_Call {
        void recharge(Seat_Bean.DataBean bean);
    }


    @Override
    public int getLayoutResId(int position) {
        return R.layout.line_table_item;
    }
}
