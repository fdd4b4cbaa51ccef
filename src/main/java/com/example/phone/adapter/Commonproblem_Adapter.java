/*
 * Shows question-and-answer articles as commonproblem_item rows whose answer text expands or
 * collapses. set_Sel marks one position and refreshes. The next bind of that row flips the bean's
 * show flag and clears the mark, and every later bind just renders the stored flag. Because the
 * expanded state lives in each bean, it survives scrolling and toggling other rows.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Article_Bean;

import java.util.List;

public class Commonproblem_Adapter extends MyBaseAdapter<Article_Bean.DataBeanX.DataBean>  {

    /**
     * -1 means no toggle is pending. A position that is not bound during the refresh keeps its
     * toggle pending until that row is next bound.
     */
    private int pos = -1;

    public Commonproblem_Adapter(Context mContext, List<Article_Bean.DataBeanX.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.commonproblem_item;
    }

    /**
     * Calling this twice with the same position before a bind toggles only once, because the
     * second call just sets the same value.
     */
    public void set_Sel(int position){
        this.pos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Article_Bean.DataBeanX.DataBean bean = datas.get(position);
        if (bean != null){
            TextView title = holder.getView(R.id.title, TextView.class);
            title.setText(bean.getTitle());
            TextView msg = holder.getView(R.id.msg, TextView.class);
            msg.setText(bean.getContent());
            ImageView img_next = holder.getView(R.id.img_next, ImageView.class);
            // Binding the row at pos flips its show flag once and sets the arrow icon and answer
            // visibility to match the new value. Other rows apply their current show flag.
            if (pos == position){
                // The mark is cleared before flipping, so binding the same row again in the same
                // refresh only renders and does not toggle a second time.
                pos = -1;
                boolean show = bean.getShow();
                if (show){
                    bean.setShow(false);
                    img_next.setImageResource(R.mipmap.com_icon_1);
                    msg.setVisibility(View.GONE);
                }else {
                    bean.setShow(true);
                    img_next.setImageResource(R.mipmap.com_icon_2);
                    msg.setVisibility(View.VISIBLE);
                }
            } else {
                img_next.setImageResource(bean.getShow() ? R.mipmap.com_icon_2 : R.mipmap.com_icon_1);
                msg.setVisibility(bean.getShow() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
