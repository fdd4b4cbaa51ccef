/*
 * Binds follow-up log entries to rows showing the next follow-up time and the entry's content.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Log_Bean;

import java.util.List;

public class Log_Adapter extends MyBaseAdapter<Log_Bean.DataBean> {
    public Log_Adapter(Context mContext, List<Log_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Log_Bean.DataBean bean = datas.get(position);
        if (bean != null) {
            // Null entries are skipped and their row text is left unchanged.
            holder.getView(R.id.time, TextView.class).setText(bean.getNext_follow_time());
            holder.getView(R.id.msg, TextView.class).setText(bean.getContent());


        }
    }


    @Override
    public int getLayoutResId(int position) {
        return R.layout.log_item;
    }
}
