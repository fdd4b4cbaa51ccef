/*
 * Binds task rows showing phone, address, name and company, with a check image that appears only
 * in selection mode. on_refre switches selection mode on or off and rebinds every visible row.
 * Tapping the check image hands the row's task bean and the tapped view to Task_Del_CallBack. The
 * adapter never changes the bean's is_check flag itself, so the image changes only after that flag
 * changes and the list is rebound.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Task_Bean;
import com.example.phone.tools.Utils;

import java.util.List;

public class Call_Adapter extends MyBaseAdapter<Task_Bean.DataBean.ListBean> implements View.OnClickListener {
    /**
     * Selection-mode flag. It is false until on_refre(true) is called.
     */
    private boolean is_show = false;
    /**
     * This can be set directly or through setTask_Del_CallBack. While it is null, taps on the
     * check image are ignored.
     */
    public Task_Del_CallBack callBack;

    public Call_Adapter(Context mContext, List<Task_Bean.DataBean.ListBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.call_item;
    }

    /**
     * Stores the flag, then calls notifyDataSetChanged so each visible row runs setView again and
     * shows or hides img_check.
     */
    public void on_refre(boolean is_show) {
        this.is_show = is_show;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Task_Bean.DataBean.ListBean task_bean = datas.get(position);
        if (task_bean != null) {
            ImageView img_check = holder.getView(R.id.img_check, ImageView.class);
            TextView tx_number = holder.getView(R.id.tx_number, TextView.class);
            tx_number.setText(Utils.get_phone(task_bean.getPhone()));
            TextView tx_address = holder.getView(R.id.tx_address, TextView.class);
            tx_address.setText(task_bean.getAddress());
            TextView tx_name = holder.getView(R.id.tx_name, TextView.class);
            tx_name.setText(task_bean.getName());
            TextView tx_company_name = holder.getView(R.id.tx_company_name, TextView.class);
            tx_company_name.setText(task_bean.getCompay());
            // The bean is stored as the tag so that onClick gets the task directly instead of
            // looking it up by position.
            img_check.setTag(task_bean);
            img_check.setOnClickListener(this);
            // In selection mode, a checked task shows msg_check and an unchecked one shows the
            // oval_write outline. Outside selection mode the image is GONE, so it cannot be tapped
            // even though its listener is set.
            if (is_show) {
                img_check.setVisibility(View.VISIBLE);
                if (task_bean.getIs_check()) {
                    img_check.setBackgroundResource(R.mipmap.msg_check);
                } else {
                    img_check.setBackgroundResource(R.drawable.oval_write);
                }
            } else {
                img_check.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_check:
                // The tag is null-checked along with the callback, so a view without a bean tag
                // does nothing.
                Task_Bean.DataBean.ListBean task_bean = (Task_Bean.DataBean.ListBean) v.getTag();
                if (task_bean != null && callBack != null) {
                    callBack.task_del(task_bean, v);
                }
                break;
        }
    }

    public interface Task_Del_CallBack {
        public void task_del(Task_Bean.DataBean.ListBean task_bean, View v);
    }

    public void setTask_Del_CallBack(Task_Del_CallBack callBack) {
        this.callBack = callBack;
    }
}
