/*
 * Shows clients in user_client_item_lay rows with the name, an optional label, the phone, last
 * call time, last follow-up content and times, and an avatar loaded through Image_load. The
 * adapter is also the shared click listener for every row. setView stores the row's Client_Bean as
 * the root view's tag, and onClick reads it back to open Client_Detail_Activity with the bean
 * under the "client_bean" extra.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.activity.Client_Detail_Activity;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Client_Bean;
import com.example.phone.custom.CircleImageView;
import com.example.phone.net_http.Image_load;
import com.example.phone.tools.Utils;

import java.util.List;

public class User_Client_Adapter extends MyBaseAdapter<Client_Bean> implements View.OnClickListener{
	
	public User_Client_Adapter(Context mContext,List<Client_Bean> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public void setView(CommonViewHolder holder, int position) {
		TextView tv_name = holder.getView(R.id.tv_name, TextView.class);
		TextView tv_type = holder.getView(R.id.tv_type, TextView.class);
		TextView tv_pjone = holder.getView(R.id.tv_pjone, TextView.class);
		TextView tx_time = holder.getView(R.id.tx_time, TextView.class);
		TextView tx_msg = holder.getView(R.id.tx_msg, TextView.class);
		TextView tx_last_time = holder.getView(R.id.tx_last_time, TextView.class);
		TextView tx_next_time = holder.getView(R.id.tx_next_time, TextView.class);
		CircleImageView cir_icon = holder.getView(R.id.cir_icon, CircleImageView.class);
		
		Client_Bean bean = datas.get(position);
		// A null bean returns before the texts, the tag and the click listener are set.
		if(null==bean)return;
		
		tv_name.setText(bean.getName());
		
		// 客户标签处理
		if(!TextUtils.isEmpty(bean.getLabel())){
			tv_type.setVisibility(View.VISIBLE);
			tv_type.setText(bean.getLabel());
		}else{
			tv_type.setVisibility(View.GONE);
		}
		
		tv_pjone.setText(Utils.get_phone(bean.getPhone()));
		tx_time.setText(bean.getLast_call_time());// 最后通话时间
		tx_msg.setText(bean.getLast_follow_content());// 最后跟进内容
		// String concatenation turns a null time into the literal text "null" after the prefix,
		// and the same happens on the next line.
		tx_last_time.setText("最后跟进："+bean.getLast_follow_time());// 最后跟进时间
		tx_next_time.setText("下次跟进："+bean.getNext_follow_time());// 下次跟进时间
		Image_load.loadImg(mContext, bean.getIcon(), cir_icon);
		
		// 客户标签背景色处理
		if(position%2==0){
			tv_type.setTextColor(mContext.getResources().getColor(R.color.client_color_1));
			tv_type.setBackgroundResource(R.drawable.client_type_bg);
		}else{
			tv_type.setTextColor(mContext.getResources().getColor(R.color.client_color_2));
			tv_type.setBackgroundResource(R.drawable.client_type_nice);
		}
		
		LinearLayout lin_root = holder.getView(R.id.lin_root, LinearLayout.class);
		// The tag is the only way the shared listener learns which client was tapped, since
		// onClick receives no position.
		lin_root.setTag(bean);
		lin_root.setOnClickListener(this);
	}

	@Override
	public int getLayoutResId(int position) {
		return R.layout.user_client_item_lay;
	}

	@Override
	public void onClick(View v) {
		// Only a tap on lin_root opens the detail screen; clicks from any other view are ignored.
		if(v.getId()==R.id.lin_root){
			Client_Bean bean = (Client_Bean) v.getTag();
			// The whole bean is passed as an extra, so this putExtra call needs Client_Bean to be
			// Serializable or Parcelable.
			mContext.startActivity(new Intent(mContext,Client_Detail_Activity.class).putExtra("client_bean", bean));
		}
	}

}
