/*
 * Displays task log entries, one row each, with the entry's title, number and creation time copied
 * straight into three text views with no formatting.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Task_Log;

import java.util.List;

public class Task_Log_Adapter extends MyBaseAdapter<Task_Log.DataBean> {
    public Task_Log_Adapter(Context mContext, List<Task_Log.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Task_Log.DataBean log = datas.get(position);
        // Null entries are skipped, so their row is not filled.
        if (log != null) {
            TextView tx_1 = holder.getView(R.id.tx_name, TextView.class);
            tx_1.setText(log.getTitle());
            TextView tx_2 = holder.getView(R.id.tx_num, TextView.class);
            tx_2.setText(log.getNum());
            TextView tx_3 = holder.getView(R.id.tx_time, TextView.class);
            tx_3.setText(log.getCreated_at());
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.task_log_item;
    }
}
