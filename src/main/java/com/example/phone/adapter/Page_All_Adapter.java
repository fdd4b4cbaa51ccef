/*
 * A single-choice list of suites. Each row shows a title and a description, and only the row at
 * index gets the check image.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Suite_List_bean;

import java.util.List;

public class Page_All_Adapter extends MyBaseAdapter<Suite_List_bean.DataBean> {

    /**
     * Starts at 0, so the first row shows as checked before any sel_pos call; an index outside the
     * list checks no row.
     */
    private int index = 0;

    public Page_All_Adapter(Context mContext, List<Suite_List_bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.page_item;
    }

    /**
     * Changes only the adapter's index and redraws, so sel_pos(2) checks row 2 and unchecks the
     * rest; the beans themselves are not touched.
     */
    public void sel_pos(int pos) {
        this.index = pos;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder commonViewHolder, int i) {
        Suite_List_bean.DataBean dataBean = datas.get(i);
        if (dataBean != null) {
            ImageView img_icon = commonViewHolder.getView(R.id.img_icon, ImageView.class);
            TextView tx_title = commonViewHolder.getView(R.id.tx_title, TextView.class);
            TextView tx_msg = commonViewHolder.getView(R.id.tx_msg, TextView.class);

            tx_title.setText(dataBean.getTitle());
            tx_msg.setText(dataBean.getDesc());

            if (index == i) {
                img_icon.setImageResource(R.mipmap.msg_check);
            } else {
                img_icon.setImageResource(R.mipmap.ic_uncheck_nor);
            }

        }
    }


}
