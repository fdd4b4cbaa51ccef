/*
 * Shows strings as text rows where at most one row, chosen by index through sel_pos, gets the
 * selected background and white text, while all others use the normal background and grey text.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;

import java.util.List;

public class Table_Adapter extends MyBaseAdapter<String> {
    /**
     * -1 matches no position, so nothing is highlighted until sel_pos is called.
     */
    private int selectedPosition = -1;

    public Table_Adapter(Context mContext, List<String> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Any index outside the list, such as -1, leaves no row highlighted after the redraw.
     */
    public void sel_pos(int pos) {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        TextView tx = holder.getView(R.id.text, TextView.class);
        tx.setText(datas.get(position));
        if (selectedPosition == position) {
            tx.setBackgroundResource(R.drawable.add_client_sel);
            tx.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tx.setBackgroundResource(R.drawable.add_client_bg);
            tx.setTextColor(mContext.getResources().getColor(R.color.gray_new_lift));
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.table_item;
    }
}
