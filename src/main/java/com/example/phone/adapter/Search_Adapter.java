/*
 * Shows search-type options as text chips and highlights the one at index pos with white text and
 * the selected background, while every other chip gets gray text and the normal background.
 * refre_view moves the highlight and redraws the list.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Searchoption_Bean;

import java.util.List;

/*
 *目标/重点学员/抄底顾客/高价值顾客/客户列表
 */
public class Search_Adapter extends MyBaseAdapter<Searchoption_Bean.DataBean.SearchTypeBean> {
    /**
     * Index of the highlighted option; it starts at 0, so the first option is highlighted before
     * refre_view is ever called, and a value outside the list highlights nothing.
     */
    private int pos = 0;

    public Search_Adapter(Context mContext, List<Searchoption_Bean.DataBean.SearchTypeBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    public void refre_view(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Searchoption_Bean.DataBean.SearchTypeBean bean = datas.get(position);
        if (bean != null) {
            TextView txName = holder.getView(R.id.tx_name,TextView.class);
            txName.setText(bean.getText());

            // Both branches set the color and the background, so a reused view never keeps the
            // other state.
            if(pos == position){
                txName.setTextColor(mContext.getResources().getColor(R.color.white));
                txName.setBackgroundResource(R.drawable.search_client_sel);
            }else{
                txName.setTextColor(mContext.getResources().getColor(R.color.gray_new_lift));
                txName.setBackgroundResource(R.drawable.search_client_nor);
            }
        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.sarch_item;
    }

}
