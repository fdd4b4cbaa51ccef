/*
 * Fills yy_cliend_item rows from each list entry with the customer name, the phone formatted by
 * Utils.get_phone, the company, the booking time, a content summary and other info. An overdue tip
 * is shown only when the entry carries a non-empty pass_tip.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.YY_Cliend_Bean;
import com.example.phone.tools.Utils;

import java.util.List;

public class YY_Cliend_Adapter extends MyBaseAdapter<YY_Cliend_Bean.YY_DataBean.DataBean>{
	
	public YY_Cliend_Adapter(Context mContext,List<YY_Cliend_Bean.YY_DataBean.DataBean> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public void setView(CommonViewHolder holder, int position) {
		YY_Cliend_Bean.YY_DataBean.DataBean data = datas.get(position);
		// A null entry returns before any field or the tip visibility is written.
		if(null==data)return;
		holder.getView(R.id.tx_name, TextView.class).setText(data.getCustomer_name()); 
		holder.getView(R.id.tx_phone, TextView.class).setText(Utils.get_phone(data.getCustomer_phone()));// 客户电话
		holder.getView(R.id.c_name, TextView.class).setText(data.getCompany());// 公司信息
		holder.getView(R.id.yy_time, TextView.class).setText(data.getBook_time());// 预约时间
		holder.getView(R.id.yy_content, TextView.class).setText(data.getContent());// 预约内容简介
		holder.getView(R.id.other_content, TextView.class).setText(data.getOther_info());// 其他信息
		final TextView tx_tip = holder.getView(R.id.tx_tip, TextView.class);
		String pass_tip = data.getPass_tip();
		// The tip is set visible or gone in both branches, so the row reflects only this entry's
		// pass_tip. An empty or null value hides it, and the old text stays in the hidden view.
		if(!TextUtils.isEmpty(pass_tip)){
			tx_tip.setVisibility(View.VISIBLE);// 是否逾期
			tx_tip.setText(pass_tip);
		}else{
			tx_tip.setVisibility(View.GONE);// 是否逾期
		}
	}

	@Override
	public int getLayoutResId(int position) {
		return R.layout.yy_cliend_item;
	}

}
