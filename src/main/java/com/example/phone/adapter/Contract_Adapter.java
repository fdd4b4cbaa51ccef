/*
 * Binds contract entries to contract_item rows, putting the title in the creater view and the
 * creation time in the price view. It has no click handling.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Contract_Bean;

import java.util.List;

public class Contract_Adapter extends MyBaseAdapter<Contract_Bean.DataBean>  {

    public Contract_Adapter(Context mContext, List<Contract_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.contract_item;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Contract_Bean.DataBean bean = datas.get(position);
        // A null entry is skipped, so the row's two views keep whatever text they held before.
        if (bean != null){
            TextView creater = holder.getView(R.id.creater, TextView.class);
            creater.setText(bean.getTitle());
            TextView price = holder.getView(R.id.price, TextView.class);
            price.setText(bean.getCreate_at());
        }
    }
}
