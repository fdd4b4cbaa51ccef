/*
 * Lists call-log entries for one client. Each row is labeled outgoing or incoming by comparing the
 * entry's caller number with the phone passed at construction, and also shows the hold time and
 * start time.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Call_Log_Bean;

import java.util.List;

public class Call_Log_Adapter extends MyBaseAdapter<Call_Log_Bean.DataBean> {
    /**
     * The client's own number. Used only to decide the call direction in setView.
     */
    private String cliend_phone;

    public Call_Log_Adapter(Context mContext, List<Call_Log_Bean.DataBean> datas, String cliend_phone) {
        this.mContext = mContext;
        this.datas = datas;
        this.cliend_phone = cliend_phone;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.call_log_item;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Call_Log_Bean.DataBean item = datas.get(position);
        if (item != null) {
            String caller = item.getCaller();
            // The comparison uses exact string equality. A caller equal to cliend_phone shows "去电"
            // (outgoing). An empty caller, a different one, or a null cliend_phone falls through
            // to "来电" (incoming).
            if (!TextUtils.isEmpty(caller) && caller.equals(cliend_phone)) {
                TextView tx_state = holder.getView(R.id.state, TextView.class);
                tx_state.setText("去电");
            } else {
                TextView tx_state = holder.getView(R.id.state, TextView.class);
                tx_state.setText("来电");
            }
            // The hold and start times are set for every non-null entry, whatever the direction.
            TextView tx_hold = holder.getView(R.id.hold, TextView.class);
            tx_hold.setText(item.getHold_time());
            TextView tx_time = holder.getView(R.id.time, TextView.class);
            tx_time.setText(item.getStart_time());
        }
    }
}
