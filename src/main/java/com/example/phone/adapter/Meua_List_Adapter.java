/*
 * Shows one name per row, taken from each Meua_List_Bean.DataBean, in meua_list_item; there is no
 * click handling.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Meua_List_Bean;

import java.util.List;

public class Meua_List_Adapter extends MyBaseAdapter<Meua_List_Bean.DataBean> {

    public Meua_List_Adapter(Context mContext, List<Meua_List_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.meua_list_item;
    }

    @Override
    public void setView(CommonViewHolder commonViewHolder, int i) {
        Meua_List_Bean.DataBean de_Bean = datas.get(i);
        // A null bean leaves tx_name untouched for that position.
        if (de_Bean != null) {
            TextView tx_name= commonViewHolder.getView(R.id.tx_name, TextView.class);
            tx_name.setText(de_Bean.getName());

        }
    }

}
