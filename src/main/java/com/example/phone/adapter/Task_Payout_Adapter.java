/*
 * Lists company tasks in swipeable rows showing title, total and creation time. A revealed delete
 * button hands the row's bean to a Task_Callback through pf_task. The bean rides on the button as
 * a view tag, so the click listener reads it back from the view rather than from the position.
 * Every row's swipe listener receives the same set of swipe layouts passed in by the caller.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Company_Task_Bean;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.listener.MyOnSlipStatusListener;

import java.util.List;
import java.util.Set;

public class Task_Payout_Adapter extends MyBaseAdapter<Company_Task_Bean.DataBean> {
    private Set<SwipeListLayout> set;
    private Task_Callback callback;

    public Task_Payout_Adapter(Context mContext, List<Company_Task_Bean.DataBean> datas, Set<SwipeListLayout> set) {
        this.mContext = mContext;
        this.datas = datas;
        this.set = set;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Company_Task_Bean.DataBean dataBean = datas.get(position);
        if (dataBean != null) {
            SwipeListLayout my_swip = holder.getView(R.id.swipeLayout, SwipeListLayout.class);
            TextView tx_name = holder.getView(R.id.tx_name, TextView.class);
            TextView tx_del = holder.getView(R.id.tx_del, TextView.class);
            TextView task_num = holder.getView(R.id.task_num, TextView.class);
            TextView task_time = holder.getView(R.id.task_time, TextView.class);
            tx_name.setText(dataBean.getTitle());
            // The labels are fixed Chinese prefixes joined to the raw values.
            task_num.setText("任务数量：" + dataBean.getTotal());
            task_time.setText("创建时间：" + dataBean.getCreate_time());
            // Rebinding sets a new listener, so recycled rows use the current set.
            my_swip.setOnSwipeStatusListener(new MyOnSlipStatusListener(my_swip, set));
            tx_del.setTag(dataBean);
            // A new anonymous listener is made on each bind. It reads the callback field at click
            // time, so a callback set after binding is still used.
            tx_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is set just above, so it holds the bean this row last displayed.
                    Company_Task_Bean.DataBean dataBean1 = (Company_Task_Bean.DataBean) view.getTag();
                    if (callback != null) {
                        callback.pf_task(dataBean1);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.task_payout_item;
    }

    public void setTaskCallBack(Task_Callback callBack) {
        this.callback = callBack;
    }

    public interface Task_Callback {
        void pf_task(Company_Task_Bean.DataBean dataBean);
    }
}
