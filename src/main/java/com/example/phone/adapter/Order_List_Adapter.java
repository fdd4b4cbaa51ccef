/*
 * Shows orders, one per row: the order number, and the amount prefixed with the yuan_ string
 * resource.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Order_List_Bean;

import java.util.List;

public class Order_List_Adapter extends MyBaseAdapter<Order_List_Bean.DataBean> {

    public Order_List_Adapter(Context mContext, List<Order_List_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.order_item;
    }

    @Override
    public void setView(CommonViewHolder commonViewHolder, int i) {
        Order_List_Bean.DataBean de_Bean = datas.get(i);
        if (de_Bean != null) {
            TextView creater = commonViewHolder.getView(R.id.creater, TextView.class);
            TextView price = commonViewHolder.getView(R.id.price, TextView.class);
            creater.setText(de_Bean.getOrder_sn());
            // The prefix and the amount are joined as strings, so the value appears exactly as the
            // bean returns it, right after the resource text.
            price.setText(mContext.getResources().getString(R.string.yuan_)+de_Bean.getOrder_money());
        }
    }


}
