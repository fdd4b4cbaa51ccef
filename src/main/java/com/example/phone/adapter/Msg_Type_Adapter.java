/*
 * Binds message-type rows: an icon loaded through Image_load from the bean's icon value, a title,
 * and an unread-count badge.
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
import com.example.phone.bean.Msg_Type;
import com.example.phone.net_http.Image_load;

import java.util.List;

public class Msg_Type_Adapter extends MyBaseAdapter<Msg_Type.DataBean> {

    public Msg_Type_Adapter(Context mContext, List<Msg_Type.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.msg_type_item;
    }

    @Override
    public void setView(CommonViewHolder commonViewHolder, int i) {
        Msg_Type.DataBean dataBean = datas.get(i);
        if (dataBean != null) {

            ImageView img_sys = commonViewHolder.getView(R.id.img_sys, ImageView.class);
            TextView name = commonViewHolder.getView(R.id.name, TextView.class);
            TextView msg_num_sys = commonViewHolder.getView(R.id.msg_num_sys, TextView.class);

            Image_load.loadImg(mContext, dataBean.getIcon(), img_sys);
            name.setText(dataBean.getTitle());

            String no_read = dataBean.getNo_read();
            // The badge is hidden for a null, empty or exactly "0" count; any other string is
            // shown as it is, so "12" shows 12, and so does a value like "00".
            if (TextUtils.isEmpty(no_read) || no_read.equals("0")) {
                msg_num_sys.setVisibility(View.GONE);
            } else {
                msg_num_sys.setVisibility(View.VISIBLE);
                msg_num_sys.setText(no_read);
            }
        }
    }


}
