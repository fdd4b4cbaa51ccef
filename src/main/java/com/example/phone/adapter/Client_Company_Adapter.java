/*
 * Binds each Client_Bean in the datas list to one client_company_item row, filling in the name,
 * formatted phone, label and follow-up texts, and opens Client_Detail_Activity when a row is
 * tapped. setView stores the bean as the tag of the row's root layout. The onClick handler reads
 * that tag back, so it never has to map a view back to a list position. The detail screen is
 * always started with the from_sea extra set to false.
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
import com.example.phone.tools.Utils;

import java.util.List;

public class Client_Company_Adapter extends MyBaseAdapter<Client_Bean> implements View.OnClickListener {

    /**
     * Keeps the caller's list by reference, so entries the caller adds or removes appear after
     * notifyDataSetChanged.
     */
    public Client_Company_Adapter(Context mContext, List<Client_Bean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        TextView name = holder.getView(R.id.tv_name, TextView.class);
        TextView type = holder.getView(R.id.tv_type, TextView.class);
        TextView num = holder.getView(R.id.tv_pjone, TextView.class);
        TextView time_1 = holder.getView(R.id.time_1, TextView.class);
        TextView time_2 = holder.getView(R.id.time_2, TextView.class);
        TextView time_3 = holder.getView(R.id.time_3, TextView.class);
        TextView time_4 = holder.getView(R.id.time_4, TextView.class);
        LinearLayout lin = holder.getView(R.id.lin_root, LinearLayout.class);
        Client_Bean bean = datas.get(position);
        // A null entry is skipped, so none of this row's views are updated for that position.
        if (bean != null){
            bean.getIs_check();
            // Label styling alternates by position parity: rows 0, 2, 4 use client_color_1 with
            // client_type_bg, and rows 1, 3, 5 use client_color_2 with client_type_nice.
            if (position % 2 == 0){
                type.setTextColor(mContext.getResources().getColor(R.color.client_color_1));
                type.setBackgroundResource(R.drawable.client_type_bg);
            }else {
                type.setTextColor(mContext.getResources().getColor(R.color.client_color_2));
                type.setBackgroundResource(R.drawable.client_type_nice);
            }
            String label = bean.getLabel();
            // A null or empty label hides the tag view. The else branch sets it back to VISIBLE,
            // so a row hidden for one item shows the label of the next item bound to it.
            if (TextUtils.isEmpty(label)){
                type.setVisibility(View.GONE);
            }else {
                type.setVisibility(View.VISIBLE);
                type.setText(label);
            }
            name.setText(bean.getName());
            num.setText(Utils.get_phone(bean.getPhone()));
            String last_call_time = bean.getLast_call_time();
            time_1.setText(last_call_time);
            // The captions are fixed text and the bean values are appended by string
            // concatenation.
            time_2.setText("最后跟进：" + bean.getLast_follow_time());
            time_3.setText("跟进人员：" + bean.getLast_follow_seat());
            String next_follow_time = bean.getNext_follow_time();
            time_4.setText("下次跟进：" + next_follow_time);
            // The bean travels to onClick as the view tag, and the adapter itself is the click
            // listener.
            lin.setTag(bean);
            lin.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.client_company_item;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lin_root:
                // Reads back the bean set as this view's tag in setView and sends it as the
                // client_bean extra. For putExtra to accept it, Client_Bean has to be Serializable
                // or Parcelable.
                Client_Bean Bean = (Client_Bean) view.getTag();
                mContext.startActivity(new Intent(mContext,Client_Detail_Activity.class).putExtra("client_bean",Bean).putExtra("from_sea",false));
                break;
        }
    }
}
