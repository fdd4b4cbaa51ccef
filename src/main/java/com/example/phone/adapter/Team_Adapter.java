/*
 * Lists departments in swipeable rows showing name and headcount, and routes three actions through
 * one shared click handler. Tapping the row selects the department, and the revealed edit and
 * delete buttons ask to edit or delete it. Each bean is stored as a view tag on all three views,
 * and onClick chooses the Depart_CallBack method by view id. The caller's set of swipe layouts is
 * shared by every row's swipe listener.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Depart_Bean;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.listener.MyOnSlipStatusListener;

import java.util.List;
import java.util.Set;

public class Team_Adapter extends MyBaseAdapter<Depart_Bean.DataBean> implements View.OnClickListener {
    private Set<SwipeListLayout> sets;
    /**
     * Public and also settable through setDepart_Call. While it is null, taps are ignored.
     */
    public Depart_CallBack callBack;

    public Team_Adapter(Context mContext, List<Depart_Bean.DataBean> datas, Set<SwipeListLayout> sets) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets = sets;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Depart_Bean.DataBean dataBean = datas.get(position);
        if (dataBean != null) {
            SwipeListLayout swiped = holder.getView(R.id.swipeLayout, SwipeListLayout.class);
            TextView name = holder.getView(R.id.tx_name, TextView.class);
            name.setText(dataBean.getName());
            TextView num = holder.getView(R.id.num, TextView.class);
            // Headcount followed by the Chinese suffix for people, so 5 shows as "5人".
            num.setText(dataBean.getUserNum() + "人");
            swiped.setOnSwipeStatusListener(new MyOnSlipStatusListener(swiped, sets));
            TextView tx_edit = holder.getView(R.id.tx_edit, TextView.class);
            TextView tx_del = holder.getView(R.id.tx_del, TextView.class);
            RelativeLayout root = holder.getView(R.id.rel_root, RelativeLayout.class);
            tx_edit.setTag(dataBean);
            tx_del.setTag(dataBean);
            // All three views carry the same bean, so the handler needs no position lookup.
            root.setTag(dataBean);
            tx_edit.setOnClickListener(this);
            tx_del.setOnClickListener(this);
            root.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.team_item;
    }

    @Override
    public void onClick(View view) {
        // rel_root maps to depart_sel, tx_edit to depart_edit and tx_del to depart_del, and other
        // ids do nothing.
        switch (view.getId()) {
            case R.id.rel_root:
                //选中部门
                Depart_Bean.DataBean dataBean2 = (Depart_Bean.DataBean) view.getTag();
                if (callBack != null) {
                    callBack.depart_sel(dataBean2);
                }
                break;
            case R.id.tx_edit:
                //编辑部门
                Depart_Bean.DataBean dataBean = (Depart_Bean.DataBean) view.getTag();
                if (callBack != null) {
                    callBack.depart_edit(dataBean);
                }
                break;
            case R.id.tx_del:
                //删除部门
                Depart_Bean.DataBean dataBean1 = (Depart_Bean.DataBean) view.getTag();
                if (callBack != null) {
                    callBack.depart_del(dataBean1);
                }
                break;
        }
    }

    public void setDepart_Call(Depart_CallBack callBack) {
        this.callBack = callBack;
    }

    public interface Depart_CallBack {
        void depart_edit(Depart_Bean.DataBean dataBean);

        void depart_del(Depart_Bean.DataBean dataBean);

        void depart_sel(Depart_Bean.DataBean dataBean);
    }
}
