/*
 * Shows one text per row from each Channel_Bean.DataBean in msm_item, with no click handling.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Channel_Bean;

import java.util.List;

public class Msm_Adapter extends MyBaseAdapter<Channel_Bean.DataBean> {

    public Msm_Adapter(Context mContext, List<Channel_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.msm_item;
    }

    @Override
    public void setView(CommonViewHolder commonViewHolder, int i) {
        Channel_Bean.DataBean dataBean = datas.get(i);
        // A null bean skips binding, so txt is not set for that position.
        if (dataBean != null) {
            TextView textView = commonViewHolder.getView(R.id.txt, TextView.class);
            textView.setText(dataBean.getText());

        }
    }


}
