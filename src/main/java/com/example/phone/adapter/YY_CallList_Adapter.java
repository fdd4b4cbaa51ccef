/*
 * Lists the call records of a YY_Cliend_DeTail entry in call_list_item rows, showing the start
 * time, the hold time, the note with a label prefix, and a connected status whose color follows
 * the state.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.YY_Cliend_DeTail;

import java.util.List;

public class YY_CallList_Adapter extends MyBaseAdapter<YY_Cliend_DeTail.DataBean.CallListBean> {

    public YY_CallList_Adapter(Context mContext, List<YY_Cliend_DeTail.DataBean.CallListBean> datas) {
        super();
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        YY_Cliend_DeTail.DataBean.CallListBean callListBean = datas.get(position);
        if (null == callListBean) return;
        holder.getView(R.id.tx_time, TextView.class).setText(callListBean.getStart_time());
        holder.getView(R.id.tx_time_hold, TextView.class).setText(callListBean.getHold_time());
        // A null note prints as the text "null" after the prefix.
        holder.getView(R.id.tx_desc, TextView.class).setText("通话备注：" + callListBean.getNote());
        final TextView tx_state = holder.getView(R.id.tx_state, TextView.class);
        final String state = callListBean.getState();
        // An empty or null state leaves tx_state as it was, so its text and color remain whatever
        // was last set on this view.
        if (!TextUtils.isEmpty(state)) {
            // The state test here is the reverse of the call-log adapter's. Only "0" means not
            // connected, and any other non-empty value, such as "1" or "2", shows as connected.
            if (state.equals("0")) {
                tx_state.setText("未接通");
                tx_state.setTextColor(mContext.getResources().getColor(R.color.red3));
            } else {
                tx_state.setText("已接通");
                tx_state.setTextColor(mContext.getResources().getColor(R.color.call_color_1));
            }
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.call_list_item;
    }
}
