/*
 * Shows package prices as selectable chips whose text is the yuan_ string followed by the price.
 * The chip at pos gets the selected background and white text. pos starts at -1, so no chip is
 * selected until set_pos stores an index and redraws.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Suite_Bean;

import java.util.List;

/*
 *设置套餐adapter
 */
public class Suite_Adapter extends MyBaseAdapter<Suite_Bean.DataBean> {
    private int pos= -1;

    public Suite_Adapter(Context mContext, List<Suite_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    public void set_pos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Suite_Bean.DataBean bean = datas.get(position);
        if (bean != null) {
            TextView txTitle = holder.getView(R.id.tx_title, TextView.class);
            txTitle.setText(mContext.getResources().getString(R.string.yuan_)+bean.getPrice());

            // Both branches set the background and the color, so reused chips never keep stale
            // styling.
            if(pos == position){
                txTitle.setBackgroundResource(R.drawable.suite_sel_bg);
                txTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                txTitle.setBackgroundResource(R.drawable.suite_bg);
                txTitle.setTextColor(mContext.getResources().getColor(R.color.sj_txt));
            }




        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.suite_item;
    }



}
