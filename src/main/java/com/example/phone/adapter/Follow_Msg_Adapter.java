/*
 * Shows entries with name, description and sort number in swipeable rows, each with an edit icon
 * and a hidden delete button. Clicks on either are routed through one handler to a Tag_Callback
 * the caller registers. The caller can reorder entries with change, and the shared set of swipe
 * layouts lets row listeners track open rows together.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Table_List;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.listener.MyOnSlipStatusListener;

import java.util.List;
import java.util.Set;

public class Follow_Msg_Adapter extends MyBaseAdapter<Table_List.DataBean> implements View.OnClickListener {
    /**
     * The same set instance is handed to every row listener created in setView.
     */
    private Set<SwipeListLayout> sets;

    public Follow_Msg_Adapter(Context mContext, List<Table_List.DataBean> datas,
                              Set<SwipeListLayout> sets) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets = sets;
    }


    /**
     * Moves one entry from index old to index now, for example old 0 and now 2 in a list of four
     * puts the first entry third.
     */
    public void change(int old, int now) {
        // The target bound is checked before removal, so the largest accepted now is size minus
        // one.
        if (now >= datas.size()) {
            return;
        }

        // An out-of-range old makes get throw before anything is removed; the exception is dropped
        // and no refresh happens.
        try {
            Table_List.DataBean contacts = datas.get(old);
            datas.remove(contacts);
            datas.add(now, contacts);
            notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {

        }


    }


    @Override
    public void setView(CommonViewHolder holder, int position) {
        Table_List.DataBean bean = datas.get(position);
        if (bean != null) {
            TextView title = holder.getView(R.id.title, TextView.class);
            // The view with this id is read as a TextView and shows the entry's sort number.
            TextView msg = holder.getView(R.id.img_sel, TextView.class);
            TextView title_msg = holder.getView(R.id.title_msg, TextView.class);
            ImageView img_edit = holder.getView(R.id.img_edit, ImageView.class);
            title.setText(bean.getName());
            title_msg.setText(bean.getDesc());
            msg.setText(bean.getSort_num());
            SwipeListLayout swipeListLayout = holder.getView(R.id.swipeLayout, SwipeListLayout.class);
            // Each bind attaches a fresh listener, so a recycled row reports for the entry it now
            // shows.
            swipeListLayout.setOnSwipeStatusListener(new MyOnSlipStatusListener(swipeListLayout, sets));//滑动
            TextView tx_del = holder.getView(R.id.tx_del, TextView.class);
            // Two tag keys let the delete click recover both the entry and its swipe layout.
            tx_del.setTag(R.id.tag_first, bean);
            tx_del.setTag(R.id.tag_second, swipeListLayout);
            tx_del.setOnClickListener(this);
            img_edit.setTag(bean);
            img_edit.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_del:
                Table_List.DataBean bean = (Table_List.DataBean) v.getTag(R.id.tag_first);
                SwipeListLayout swipeListLayout = (SwipeListLayout) v.getTag(R.id.tag_second);
                if (callback != null) {
                    // The row is closed before the callback runs; with no callback, it stays open
                    // and nothing happens.
                    swipeListLayout.close(false);
                    callback.tag_del(bean);
                }
                break;
            // The edit icon uses the plain tag, separate from the keyed tags on the delete view.
            case R.id.img_edit:
                Table_List.DataBean bean1 = (Table_List.DataBean) v.getTag();
                if (callback != null) {
                    callback.tag_edit(bean1);
                }
                break;
        }
    }


    private Tag_Callback callback;

    public void setTag_Callback(Tag_Callback callback) {
        this.callback = callback;
    }


    public interface Tag_Callback {
        void tag_edit(Table_List.DataBean bean);

        void tag_del(Table_List.DataBean bean);
    }


    @Override
    public int getLayoutResId(int position) {
        return R.layout.follow_msg_item;
    }
}
