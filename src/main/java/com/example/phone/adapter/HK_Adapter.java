/*
 * Binds remittance records to rows showing a type label, an amount and a remittance time. Labels
 * are assembled by joining bean values with string resources.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.HK_Bean;

import java.util.List;

public class HK_Adapter extends MyBaseAdapter<HK_Bean.DataBean> {
    public HK_Adapter(Context mContext, List<HK_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        HK_Bean.DataBean bean = datas.get(position);
        if (bean != null) {
            TextView title = holder.getView(R.id.title, TextView.class);
            // The type is followed by a resource suffix, forming the row's title.
            title.setText(bean.getType() + mContext.getResources().getString(R.string.je));
            TextView price = holder.getView(R.id.price, TextView.class);
            // The resource prefix comes before the amount, so the currency text leads the number.
            price.setText(mContext.getResources().getString(R.string.yuan_) + bean.getMoney());
            TextView time = holder.getView(R.id.time, TextView.class);
            time.setText(bean.getRemit_time());
        }
    }



    @Override
    public int getLayoutResId(int position) {
        return R.layout.hk_item;
    }
}
