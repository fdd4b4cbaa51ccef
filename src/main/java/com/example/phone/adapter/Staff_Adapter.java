/*
 * Lists staff by username and highlights the member whose mobile equals label, using the selection
 * icon and the app color. With no label, the first row is highlighted instead, so a default
 * selection shows before anything is chosen. refre_tab changes the label and redraws the list.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Staff_List_Bean;

import java.util.List;

/*
 *员工列表
 */
public class Staff_Adapter extends MyBaseAdapter<Staff_List_Bean.DataBean> {
    /**
     * Mobile number of the highlighted staff member; null or empty means the row at position 0 is
     * highlighted instead.
     */
    private String label;

    public Staff_Adapter(Context mContext, List<Staff_List_Bean.DataBean> datas, String label) {
        this.mContext = mContext;
        this.datas = datas;
        this.label = label;
    }



    public void refre_tab(String label){
        this.label = label;
        notifyDataSetChanged();
    }


    @Override
    public void setView(CommonViewHolder holder, int position) {
        Staff_List_Bean.DataBean bean = datas.get(position);
        if (bean != null) {
            TextView txname = holder.getView(R.id.name, TextView.class);
            txname.setText(bean.getUsername());
            ImageView imgSel = holder.getView(R.id.img_sel, ImageView.class);
            String mobile = bean.getMobile();
            if(!TextUtils.isEmpty(label)){

                // Compared with equals against the label, so a null mobile never matches, and if
                // no mobile matches then no row is highlighted.
                if(label.equals(mobile)){
                    imgSel.setVisibility(View.VISIBLE);
                    txname.setTextColor(mContext.getResources().getColor(R.color.app_color));
                }else{
                    imgSel.setVisibility(View.GONE);
                    txname.setTextColor(mContext.getResources().getColor(R.color.sj_txt));
                }

            }else{
                // Example: with an empty label and three staff members, only row 0 shows the icon
                // and the app color.
                if(position == 0){
                    imgSel.setVisibility(View.VISIBLE);
                    txname.setTextColor(mContext.getResources().getColor(R.color.app_color));
                }else{
                    imgSel.setVisibility(View.GONE);
                    txname.setTextColor(mContext.getResources().getColor(R.color.sj_txt));
                }

            }



        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.staff_item;
    }

}
