/*
 * Renders call-log entries into user_call_log_item rows with the called number, start time, hold
 * time, a connected status, and a recording panel. Tapping the panel hands the recording URL to an
 * optional Mp3_Play_CallBack registered through setCallBack. Each branch sets visibility and the
 * click listener in both directions, so a view filled earlier for another entry takes this entry's
 * recording state.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Call_Log_Bean;
import com.example.phone.tools.Utils;

import java.util.List;

public class User_Call_Log_Adapter extends MyBaseAdapter<Call_Log_Bean.DataBean> {
	
	/**
	 * Null until setCallBack is called; taps on the panel do nothing while it is null.
	 */
	private Mp3_Play_CallBack callBack;
	
	public User_Call_Log_Adapter(Context mContext,List<Call_Log_Bean.DataBean> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public void setView(CommonViewHolder holder, int position) {
		Call_Log_Bean.DataBean data = datas.get(position);
		if(null==data)return;
		holder.getView(R.id.tx_number, TextView.class).setText(Utils.get_phone(data.getCalled()));
		final TextView tx_status = holder.getView(R.id.tx_status, TextView.class);
		final TextView tx_company_name = holder.getView(R.id.tx_company_name, TextView.class);
		final LinearLayout lin_record = holder.getView(R.id.lin_record, LinearLayout.class);
		holder.getView(R.id.tx_time, TextView.class).setText(data.getStart_time());
		final String state = data.getState();
		if(!TextUtils.isEmpty(state)){
			// Only the exact string "1" counts as connected. Any other non-empty value, such as
			// "0" or "2", is shown in red as not connected.
			if(state.equals("1")){
				tx_status.setText("已接通");
				tx_status.setTextColor(mContext.getResources().getColor(R.color.call_color_1));
			}else{
				tx_status.setText("未接通");
				tx_status.setTextColor(mContext.getResources().getColor(R.color.red3));
			}
		}else{
			// An empty or null state clears the text but leaves the text color unchanged.
			tx_status.setText("");
		}
		
		String record_time = data.getRecord_time();
		if(!TextUtils.isEmpty(record_time)){
			// The duration gets two apostrophes appended, so "35" is shown as 35''.
			tx_company_name.setText(record_time+"''");
			lin_record.setVisibility(View.VISIBLE);
		}else{
			// With no duration the whole panel is hidden, even if a recording URL exists and a
			// listener is attached below.
			lin_record.setVisibility(View.GONE);
		}
		
		holder.getView(R.id.tx_time_long, TextView.class).setText(data.getHold_time());
		
		final String record_url = data.getRecord_url();// 录音文件url
		if(!TextUtils.isEmpty(record_url)){
			lin_record.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The callback is read at click time, so one registered after the rows are
					// bound still receives the URL.
					if(!TextUtils.isEmpty(record_url)&&null!=callBack){
						callBack.mp3_play(record_url);
					}
				}
			});
		}else{
			// Clearing the listener stops a view filled earlier for an entry that had a recording
			// from still playing that recording.
			lin_record.setOnClickListener(null);
		}
	}

	@Override
	public int getLayoutResId(int position) {
		return R.layout.user_call_log_item;
	}
	
	/**
	 * Mp3_Play接口
	 */
	public interface Mp3_Play_CallBack{
		void mp3_play(String url);
	}
	public void setCallBack(Mp3_Play_CallBack callBack){
		this.callBack = callBack;
	}

}
