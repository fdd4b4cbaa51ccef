/*
 * Lists phone lines by id and marks the one flagged as default. Each row shows a name built from
 * the line id, plus a tag and check image that appear only for the default line.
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
import com.example.phone.bean.Line_Bean;

import java.util.List;

public class Line_Adapter extends MyBaseAdapter<Line_Bean.DataBean> {
    public Line_Adapter(Context mContext, List<Line_Bean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Line_Bean.DataBean bean = datas.get(position);
        if (bean != null) {
            TextView tag = holder.getView(R.id.tag, TextView.class);
            ImageView view = holder.getView(R.id.view, ImageView.class);
            TextView name = holder.getView(R.id.name, TextView.class);
            // The label is a fixed text prefix followed by the id; for example id 3 gives the
            // prefix then "3".
            name.setText("线路" + bean.getId());
            String aDefault = bean.getDefaultX();
            // Only the string "1" marks the default; null or empty counts as not default, and the
            // else branch resets a recycled row's tag and background.
            if (!TextUtils.isEmpty(aDefault) && aDefault.equals("1")) {
                tag.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.mipmap.msg_check);
            } else {
                tag.setVisibility(View.GONE);
                view.setBackgroundResource(R.drawable.oval_write);
            }
        }
    }


    @Override
    public int getLayoutResId(int position) {
        return R.layout.line_item;
    }
}
