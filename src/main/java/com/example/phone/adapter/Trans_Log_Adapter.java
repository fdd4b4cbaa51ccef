/*
 * Binds each transaction-log entry into a trans_log_item row, showing its title in the creater
 * view and its creation time in the time view; the base adapter uses getLayoutResId to choose the
 * row layout and setView to fill it.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Trans_Log_Bean;

import java.util.List;

public class Trans_Log_Adapter extends MyBaseAdapter<Trans_Log_Bean.DataBean> {
	
	public Trans_Log_Adapter(Context mContext,List<Trans_Log_Bean.DataBean> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public void setView(final CommonViewHolder holder, int position) {
		Trans_Log_Bean.DataBean data = datas.get(position);
		// A null entry returns before either text view is written.
		if(null==data)return;
		holder.getView(R.id.creater, TextView.class).setText(data.getTitle());
		holder.getView(R.id.time, TextView.class).setText(data.getCreate_at());
	}

	@Override
	public int getLayoutResId(int position) {
		return R.layout.trans_log_item;
	}

}
