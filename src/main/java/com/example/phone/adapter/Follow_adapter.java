/*
 * Lists order-type options by text and highlights at most one of them. refre_tab records the
 * chosen position and redraws, and setView shows a check image and the accent colour only on that
 * row.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Searchoption_Bean;

import java.util.List;

public class Follow_adapter extends MyBaseAdapter<Searchoption_Bean.DataBean.OrderTypeBean> {
    public Follow_adapter(Context mContext, List<Searchoption_Bean.DataBean.OrderTypeBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * -1 matches no row, so nothing is highlighted until refre_tab is called.
     */
    private int pos=-1;
    public void refre_tab(int pos){
        this.pos=pos;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Searchoption_Bean.DataBean.OrderTypeBean bean = datas.get(position);
        if (bean != null) {
            TextView name = holder.getView(R.id.name, TextView.class);
            ImageView img_sel = holder.getView(R.id.img_sel, ImageView.class);
            name.setText(bean.getText());
            // Both branches set visibility and colour, so a reused row never keeps a highlight
            // from its earlier position.
            if (pos==position){
                img_sel.setVisibility(View.VISIBLE);
                name.setTextColor(mContext.getResources().getColor(R.color.app_color));
            }else {
                img_sel.setVisibility(View.GONE);
                name.setTextColor(mContext.getResources().getColor(R.color.sj_txt));
            }
        }
    }


    @Override
    public int getLayoutResId(int position) {
        return R.layout.follow_lay;
    }
}
