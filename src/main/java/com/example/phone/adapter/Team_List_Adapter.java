/*
 * Lists staff members with name and mobile number in swipeable rows that switch between modes
 * through onrefre_Visible. Mode 1 shows a selection marker per row that reflects the bean's is_sel
 * flag, and mode 2 hides the marker. Both of these modes call close(true) on the swipe layout. Any
 * other value, including the default 0, installs the swipe listener instead. Taps on the marker,
 * the delete button and the row body go to a Team_List_Callback as sel, del and edit.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Staff_Bean;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.listener.MyOnSlipStatusListener;

import java.util.List;
import java.util.Set;

public class Team_List_Adapter extends MyBaseAdapter<Staff_Bean.DataBean> implements View.OnClickListener {
    /**
     * Display mode: 0 at start, 1 shows the selection marker and 2 hides it. Any other value
     * behaves like 0.
     */
    private int is_show = 0;
    private Set<SwipeListLayout> sets;
    private Team_List_Callback callback;

    public Team_List_Adapter(Context mContext, List<Staff_Bean.DataBean> datas, Set<SwipeListLayout> sets) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets = sets;
    }

    /**
     * 刷新复选框显示
     */
    public void onrefre_Visible(int status) {
        // Redraws every row because the mode affects marker visibility and swipe handling on all
        // of them.
        this.is_show = status;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Staff_Bean.DataBean dataBean = datas.get(position);
        if (dataBean != null) {
            TextView name = holder.getView(R.id.tx_name, TextView.class);
            name.setText(dataBean.getUsername());
            TextView phone = holder.getView(R.id.tx_phone, TextView.class);
            phone.setText(dataBean.getMobile());
            TextView tx_del = holder.getView(R.id.tx_del, TextView.class);
            tx_del.setTag(dataBean);
            tx_del.setOnClickListener(this);
            // Always tagged, but given a click listener only in mode 1, so sel can fire only after
            // the marker has been shown.
            View view = holder.getView(R.id.view_sel, View.class);
            view.setTag(dataBean);
            final SwipeListLayout my_swip = holder.getView(R.id.swipeLayout, SwipeListLayout.class);
            RelativeLayout rollView = holder.getView(R.id.rel_roll, RelativeLayout.class);
            rollView.setTag(dataBean);
            rollView.setOnClickListener(this);
            // The adapter only reads is_sel and never changes it, so the marker changes only when
            // the bean is updated elsewhere and the list is redrawn.
            boolean is_sel = dataBean.isIs_sel();
            if (is_show == 1) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(this);
                // close(true) runs in both marker modes, so rows are reset whenever the marker is
                // shown or hidden.
                my_swip.close(true);
                if (is_sel) {
                    view.setBackgroundResource(R.mipmap.msg_check);
                } else {
                    view.setBackgroundResource(R.drawable.oval_write);
                }
            } else if (is_show == 2) {
                view.setVisibility(View.GONE);
                my_swip.close(true);
            } else {
                my_swip.setOnSwipeStatusListener(new MyOnSlipStatusListener(my_swip, sets));
            }
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.team_list_item;
    }

    @Override
    public void onClick(View view) {
        // view_sel maps to sel, tx_del to del and rel_roll to edit. Taps are dropped when no
        // callback is set.
        switch (view.getId()) {
            case R.id.view_sel:
                //多选
                Staff_Bean.DataBean dataBean = (Staff_Bean.DataBean) view.getTag();
                if (callback != null) {
                    callback.sel(dataBean);
                }
                break;
            case R.id.tx_del:
                Staff_Bean.DataBean dataBean1 = (Staff_Bean.DataBean) view.getTag();
                if (callback != null) {
                    callback.del(dataBean1);
                }
                break;
            case R.id.rel_roll:
                //点击整个item
                Staff_Bean.DataBean dataBean2 = (Staff_Bean.DataBean) view.getTag();
                if (callback != null) {
                    callback.edit(dataBean2);
                }
                break;
        }
    }

    public void setCallback(Team_List_Callback callback) {
        this.callback = callback;
    }

    public interface Team_List_Callback {
        void edit(Staff_Bean.DataBean dataBean);

        void sel(Staff_Bean.DataBean dataBean);

        void del(Staff_Bean.DataBean dataBean);
    }
}
