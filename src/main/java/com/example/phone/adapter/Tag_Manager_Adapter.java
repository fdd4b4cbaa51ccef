/*
 * Lists tags in swipeable rows whose revealed edit and delete buttons pass the row's bean to a
 * Tag_Callback. The caller can also reorder tags through change. Each bean is attached to its
 * buttons as a view tag, so the shared onClick handler can recover which tag was tapped. The set
 * of swipe layouts is passed to every row's MyOnSlipStatusListener, so all rows share it.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Tag_Bean;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.listener.MyOnSlipStatusListener;

import java.util.List;
import java.util.Set;

public class Tag_Manager_Adapter extends MyBaseAdapter<Tag_Bean.DataBean> implements View.OnClickListener {
    /**
     * Shared with the caller and with every row's swipe listener.
     */
    private Set<SwipeListLayout> sets;
    private Tag_Callback callback;

    public Tag_Manager_Adapter(Context mContext, List<Tag_Bean.DataBean> datas, Set<SwipeListLayout> sets) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets = sets;
    }

    /**
     * 更换数据顺序
     */

    public void change(int hasnum, int nownum) {
        // Takes the bean out by index and reinserts it at nownum, counted in the list after
        // removal. Example: [A,B,C,D] with change(0, 2) gives [B,C,D] and then [B,C,A,D]. Both
        // indices must be in range or the list access throws.
        Tag_Bean.DataBean aa = datas.get(hasnum);
        datas.remove(aa);
        datas.add(nownum, aa);
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Tag_Bean.DataBean dataBean = datas.get(position);
        if (dataBean != null) {
            TextView tx = holder.getView(R.id.name, TextView.class);
            tx.setText(dataBean.getName());
            SwipeListLayout my_swip = holder.getView(R.id.swipeLayout, SwipeListLayout.class);
            // A new listener is set on each bind, so a recycled row layout is paired with the
            // current set.
            my_swip.setOnSwipeStatusListener(new MyOnSlipStatusListener(my_swip, sets));
            TextView tx_Edit = holder.getView(R.id.tx_edit, TextView.class);
            TextView tx_del = holder.getView(R.id.tx_del, TextView.class);
            ImageView img_drag = holder.getView(R.id.img_drag, ImageView.class);
            // The tags carry the bean for onClick, since the adapter itself is the single listener
            // for all rows.
            tx_Edit.setTag(dataBean);
            tx_del.setTag(dataBean);
            tx_Edit.setOnClickListener(this);
            tx_del.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.tag_manager_item;
    }


    @Override
    public void onClick(View view) {
        // Views are told apart by id, and any other id is ignored.
        switch (view.getId()) {
            case R.id.tx_edit:
                //编辑
                Tag_Bean.DataBean dataBean = (Tag_Bean.DataBean) view.getTag();
                if (callback != null) {
                    callback.tag_edit(dataBean);
                }
                break;
            case R.id.tx_del:
                //删除标签
                Tag_Bean.DataBean dataBean1 = (Tag_Bean.DataBean) view.getTag();
                if (callback != null) {
                    callback.tag_del(dataBean1);
                }
                break;
        }
    }


    /**
     * Without a callback, taps on edit or delete do nothing.
     */
    public void setTag_Callback(Tag_Callback callback) {
        this.callback = callback;
    }

    public interface Tag_Callback {
        void tag_del(Tag_Bean.DataBean bean);

        void tag_edit(Tag_Bean.DataBean bean);

    }
}
