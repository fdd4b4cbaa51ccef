/*
 * Fills each row of a ranked list from Rank_List_Bean.DataBean items. The first three rows show
 * medal images instead of a number. Every row shows an avatar, a name and a mobile number, and the
 * value column shows one of four statistics chosen by setDataType. Callers set the type, and
 * setView then reads the shared datas list by position to draw each row.
 */
package com.example.phone.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.custom.CircleImageView;
import com.example.phone.net_http.Image_load;

import java.util.List;

public class Per_Adapter extends MyBaseAdapter<Rank_List_Bean.DataBean> {
    /**
     * Selects the value column; starts at "0", which shows getCall_time().
     */
    private String setDataType = "0";

    public Per_Adapter(Context mContext, List<Rank_List_Bean.DataBean> datas) {
        super();
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Must not be null, because setView calls equals on it. Values other than "0" to "3" leave
     * tx_des and the value text as they were.
     */
    public void setDataType(String setDataType){
        this.setDataType = setDataType;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Rank_List_Bean.DataBean dataBean = datas.get(position);
        // A null item leaves the whole row untouched.
        if(dataBean!=null){
            TextView textView = holder.getView(R.id.tx_no,TextView.class);
            if(position == 0){
                textView.setText("");
                textView.setBackgroundResource(R.mipmap.per_1);
            }else if(position == 1){
                textView.setText("");
                textView.setBackgroundResource(R.mipmap.per_2);
            }else if(position == 2){
                textView.setText("");
                textView.setBackgroundResource(R.mipmap.per_3);
            }else {
                // Rows from the fourth on show their 1-based rank, e.g. position 3 shows "4".
                // Background 0 removes any medal image left on a reused view.
                textView.setText(String.valueOf(position+1));
                textView.setBackgroundResource(0);
            }
            TextView tx_des = holder.getView(R.id.tx_des,TextView.class);
            TextView valueView = holder.getView(R.id.tx_time,TextView.class);
            // TextUtils.isEmpty covers both null and empty icons; either one falls back to the
            // bundled default image.
            if(!TextUtils.isEmpty(dataBean.getIcon())){
                Image_load.loadImg(mContext,dataBean.getIcon(),holder.getView(R.id.cir_icon,CircleImageView.class));
            }else {
                holder.getView(R.id.cir_icon,CircleImageView.class).setImageResource(R.mipmap.aa);
            }
            holder.getView(R.id.name,TextView.class).setText(dataBean.getUsername());
            holder.getView(R.id.phone,TextView.class).setText(dataBean.getMobile());
            if(setDataType.equals("0")){
                tx_des.setVisibility(View.GONE);
                valueView.setText(dataBean.getCall_time());
            }else if(setDataType.equals("1")){
                tx_des.setVisibility(View.GONE);
                valueView.setText(dataBean.getCall_num());
            }else if(setDataType.equals("2")){
                tx_des.setVisibility(View.VISIBLE);
                tx_des.setText("客户量：");
                valueView.setText(dataBean.getY_num());
            }else if(setDataType.equals("3")){
                tx_des.setVisibility(View.VISIBLE);
                tx_des.setText("成交量：");
                valueView.setText(dataBean.getEnd_num());
            }
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.per_item;
    }
}
