/*
 * Multi-select staff list in which each row shows a username and a checked or unchecked icon taken
 * from that bean's own is_sel flag. Selection state lives in the data items, not in the adapter,
 * so changing a selection means updating the flags and then redrawing.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Staff_Bean;

import java.util.List;

/*
 *可多选员工列表
 */
public class Sel_Pople_Adapter extends MyBaseAdapter<Staff_Bean.DataBean> {


    public Sel_Pople_Adapter(Context mContext, List<Staff_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Staff_Bean.DataBean bean = datas.get(position);
        if (bean != null) {
            ImageView imgSel = holder.getView(R.id.img_Sel, ImageView.class);
            TextView name = holder.getView(R.id.name, TextView.class);


            name.setText(bean.getUsername());
            boolean is_sel = bean.isIs_sel();

            // The icon is set in both branches, so a reused row always shows the current bean's
            // state.
            if(is_sel){
                imgSel.setImageResource(R.mipmap.msg_check);
            }else{
                imgSel.setImageResource(R.mipmap.ic_uncheck_nor);
            }


        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.sel_pople_item;
    }

}
