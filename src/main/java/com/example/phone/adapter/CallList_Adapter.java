/*
 * Shows the individual call records of a task, one per row. Each row shows the call's start time,
 * its hold time, its note under the "通话备注：" prefix, and a connection-state label colored red3 or
 * call_color_1.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Task_Bean;

import java.util.List;

public class CallList_Adapter extends MyBaseAdapter<Task_Bean.DataBean.ListBean.CallListBean> {

    public CallList_Adapter(Context mContext, List<Task_Bean.DataBean.ListBean.CallListBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * The same call_list_item layout is used for every position.
     */
    @Override
    public int getLayoutResId(int position) {
        return R.layout.call_list_item;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {

        // A null entry is skipped, so none of the four text views are updated for that row.
        Task_Bean.DataBean.ListBean.CallListBean list_item = datas.get(position);
        if (list_item != null) {
            TextView tx_time = holder.getView(R.id.tx_time, TextView.class);
            tx_time.setText(list_item.getStart_time());
            TextView tx_time_hold = holder.getView(R.id.tx_time_hold, TextView.class);
            tx_time_hold.setText(list_item.getHold_time());
            TextView tx_desc = holder.getView(R.id.tx_desc, TextView.class);
            // The note is always prefixed with the label, so the prefix shows even when the note
            // is empty.
            tx_desc.setText("通话备注：" + list_item.getNote());
            TextView tx_state = holder.getView(R.id.tx_state, TextView.class);
            String state = list_item.getState();
            if (!TextUtils.isEmpty(state)) {
                // Only "0" counts as not connected, and any other non-empty state shows as
                // connected. Called_Adapter instead treats only "1" as connected. An empty state
                // clears tx_state.
                if (state.equals("0")) {
                    tx_state.setText("未接通");
                    tx_state.setTextColor(mContext.getResources().getColor(R.color.red3));
                } else {
                    tx_state.setText("已接通");
                    tx_state.setTextColor(mContext.getResources().getColor(R.color.call_color_1));

                }
            } else {
                tx_state.setText("");
            }
        }
    }
}
