/*
 * Shows the options of one filter as text cells and highlights the cell at pos_sel. When
 * reback_data is set, every cell is drawn unselected instead. set_sel updates both values together
 * and redraws.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Searchoption_Bean;

import java.util.List;

public class Table_Option_Adapter extends MyBaseAdapter<Searchoption_Bean.DataBean.FilterOptionBean.OptionBean> {
    /**
     * -1 selects nothing, so all cells start in the normal style.
     */
    private int pos_sel = -1;
    /**
     * When true, this overrides pos_sel entirely and shows all cells in the normal style.
     */
    private boolean reback_data = false;

    public Table_Option_Adapter(Context mContext, List<Searchoption_Bean.DataBean.FilterOptionBean.OptionBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Example: set_sel(2, false) highlights the third option, while set_sel(2, true) shows no
     * highlight even though pos_sel is still 2.
     */
    public void set_sel(int pos, boolean find_data) {
        this.pos_sel = pos;
        this.reback_data = find_data;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Searchoption_Bean.DataBean.FilterOptionBean.OptionBean optionBean = datas.get(position);
        if (optionBean != null) {
            TextView tv = holder.getView(R.id.tx_name, TextView.class);
            tv.setText(optionBean.getText());
            if (reback_data) {
                tv.setBackgroundResource(R.drawable.table_item_nor);
                tv.setTextColor(mContext.getResources().getColor(R.color.sj_txt));
            } else {
                if (pos_sel == position) {
                    tv.setBackgroundResource(R.drawable.table_item_sel);
                    tv.setTextColor(mContext.getResources().getColor(R.color.call_color_3));
                } else {
                    tv.setBackgroundResource(R.drawable.table_item_nor);
                    tv.setTextColor(mContext.getResources().getColor(R.color.sj_txt));
                }
            }
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.table_item_sel;
    }
}
