/*
 * Fills each row with the title of one script entry from the list, using a single text view.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Teem_Bean;

import java.util.List;

public class Huashu_Adapter extends MyBaseAdapter<Teem_Bean.DataBeanX.DataBean> {
    public Huashu_Adapter(Context mContext, List<Teem_Bean.DataBeanX.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Teem_Bean.DataBeanX.DataBean bean = datas.get(position);
        // Null entries leave the row's title untouched.
        if (bean != null) {
            holder.getView(R.id.tx_title, TextView.class).setText(bean.getTitle());

        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.huashu_item;
    }
}
