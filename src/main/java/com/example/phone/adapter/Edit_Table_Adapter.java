/*
 * Shows an editable list of name entries in rows that can be swiped open to reveal a delete
 * button, and lets the caller reorder entries. A delete click closes the swiped row and hands the
 * entry to a Tag_Callback registered by the caller. The shared set of swipe layouts is passed to
 * each row's status listener so open rows can be tracked together.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Table_List;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.listener.MyOnSlipStatusListener;

import java.util.List;
import java.util.Set;

public class Edit_Table_Adapter extends MyBaseAdapter<Table_List.DataBean.SonBean> implements View.OnClickListener {
    /**
     * Shared with the caller and with every MyOnSlipStatusListener created in setView.
     */
    private Set<SwipeListLayout> sets;

    public Edit_Table_Adapter(Context mContext, List<Table_List.DataBean.SonBean> datas,
                              Set<SwipeListLayout> sets) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets = sets;
    }


    /**
     * Moves the entry at index old to index now; for example, with five entries, old 1 and now 3
     * moves the second entry to the fourth slot.
     */
    public void change(int old, int now) {
        // The target is checked against the size before removal, so now may be at most size minus
        // one.
        if (now >= datas.size()) {
            return;
        }

        // If old is out of range, get throws before the list is touched, the exception is dropped,
        // and the view is not refreshed.
        try {
            Table_List.DataBean.SonBean contacts = datas.get(old);
            datas.remove(contacts);
            datas.add(now, contacts);
            notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {

        }


    }


    @Override
    public void setView(CommonViewHolder holder, int position) {
        Table_List.DataBean.SonBean bean = datas.get(position);
        if (bean != null) {
            EditText edit_name = holder.getView(R.id.edit_name, EditText.class);
            edit_name.setText(bean.getName());
            // The bean is attached to the EditText so code holding the view can find which entry
            // it edits.
            edit_name.setTag(bean);
            SwipeListLayout swipeListLayout = holder.getView(R.id.swipeLayout, SwipeListLayout.class);
            // A new listener is attached on every bind, replacing the one set for whatever entry
            // the row showed before.
            swipeListLayout.setOnSwipeStatusListener(new MyOnSlipStatusListener(swipeListLayout, sets));//滑动
            TextView tx_del = holder.getView(R.id.tx_del, TextView.class);
            // Two tag keys carry both the entry and its swipe layout, so the single shared click
            // handler can act on the right row.
            tx_del.setTag(R.id.tag_first, bean);
            tx_del.setTag(R.id.tag_second, swipeListLayout);
            tx_del.setOnClickListener(this);

        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() ==R.id.tx_del) {
            Table_List.DataBean.SonBean bean = (Table_List.DataBean.SonBean) v.getTag(R.id.tag_first);
            SwipeListLayout swipeListLayout = (SwipeListLayout) v.getTag(R.id.tag_second);
            // With no callback registered, the click does nothing and the row stays open.
            if (callback != null) {
                swipeListLayout.close(false);
                callback.tag_del(bean);
            }
        }
    }


    private Tag_Callback callback;

    public void setTag_Callback(Tag_Callback callback) {
        this.callback = callback;
    }


    public interface Tag_Callback {

        void tag_del(Table_List.DataBean.SonBean bean);
    }


    @Override
    public int getLayoutResId(int position) {
        return R.layout.edit_table_item;
    }
}
