/*
 * Fills each article row with the bean's title, description and creation time, taken from the same
 * position in datas.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Article_Bean;

import java.util.List;

public class Article_Adapter extends MyBaseAdapter<Article_Bean.DataBeanX.DataBean> {

    public Article_Adapter(Context mContext, List<Article_Bean.DataBeanX.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.article_item;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        // A null bean leaves the row's three text views unchanged.
        Article_Bean.DataBeanX.DataBean data = datas.get(position);
        if (data != null) {
            TextView tx_title = holder.getView(R.id.title, TextView.class);
            tx_title.setText(data.getTitle());
            TextView msg = holder.getView(R.id.msg, TextView.class);
            msg.setText(data.getDes());
            TextView time = holder.getView(R.id.time, TextView.class);
            time.setText(data.getCreatetime());
        }

    }
}
