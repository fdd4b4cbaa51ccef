/*
 * Binds Term_Bean items into swipeable msg_item rows showing a title, edit and delete buttons,
 * and, when is_msg is set, a mark drawn from the bean's is_default. Edit and delete each close
 * their own row's swipe layout and then pass the bean to Msg_CallBack, while a tap on the mark
 * passes it to msg_sel. Open and closed swipe state goes to the caller's set through the shared
 * MyOnSlipStatusListener.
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
import com.example.phone.bean.Term_Bean;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.listener.MyOnSlipStatusListener;

import java.util.List;
import java.util.Set;

public class Msg_Adapter extends MyBaseAdapter<Term_Bean.DataBean> implements View.OnClickListener {

    /**
     * Public and also set through setMsg_Call. While it is null, edit and delete clicks do
     * nothing, not even close the row, because the close call sits inside the null check.
     */
    public Msg_CallBack callBack;
    private Set<SwipeListLayout> sets;
    /**
     * Stays false with the three-argument constructor, which keeps the mark hidden.
     */
    private boolean is_msg;

    public Msg_Adapter(Context mContext, List<Term_Bean.DataBean> datas, Set<SwipeListLayout> sets) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets = sets;
    }

    public Msg_Adapter(Context mContext, List<Term_Bean.DataBean> datas, Set<SwipeListLayout> sets, boolean is_msg) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets = sets;
        this.is_msg = is_msg;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.msg_item;
    }

    @Override
    public void setView(CommonViewHolder commonViewHolder, int i) {
        Term_Bean.DataBean de_Bean = datas.get(i);
        if (de_Bean != null) {
            SwipeListLayout swipeListLayout = commonViewHolder.getView(R.id.swipeLayout, SwipeListLayout.class);

            TextView tx_msg = commonViewHolder.getView(R.id.tx_msg, TextView.class);
            tx_msg.setText(de_Bean.getTitle());

            TextView tx_edit = commonViewHolder.getView(R.id.tx_edit, TextView.class);
            TextView tx_del = commonViewHolder.getView(R.id.tx_del, TextView.class);
            // Two keyed tags per button: tag_first holds the row's swipe layout and tag_second the
            // bean, so onClick can close the right row and report the right item.
            tx_edit.setTag(R.id.tag_first, swipeListLayout);
            tx_del.setTag(R.id.tag_first, swipeListLayout);

            tx_del.setTag(R.id.tag_second, de_Bean);
            tx_edit.setTag(R.id.tag_second, de_Bean);

            tx_edit.setOnClickListener(this);
            tx_del.setOnClickListener(this);

            swipeListLayout.setOnSwipeStatusListener(new MyOnSlipStatusListener(swipeListLayout, sets));

            ImageView is_sel = (ImageView) commonViewHolder.getView(R.id.img_sel);
            // Only the exact string "1" gives the check image; null, empty or any other value,
            // such as "0", gives oval_write.
            String sel_status = de_Bean.getIs_default();

            if (is_msg) {
                is_sel.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(sel_status)) {
                    if (sel_status.equals("1")) {
                        is_sel.setImageResource(R.mipmap.msg_check);
                    } else {
                        is_sel.setImageResource(R.drawable.oval_write);
                    }
                } else {
                    is_sel.setImageResource(R.drawable.oval_write);
                }
                // The mark uses the plain unkeyed tag, which is why the img_sel case in onClick
                // reads getTag() without a key.
                is_sel.setTag(de_Bean);
                is_sel.setOnClickListener(this);
            } else {
                is_sel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Term_Bean.DataBean bean;
        switch (view.getId()) {
            case R.id.tx_edit:
                if (callBack != null) {
                    SwipeListLayout sll = (SwipeListLayout) view.getTag(R.id.tag_first);
                    // Closing the row before the callback runs means the row is already shut while
                    // the edit or delete is handled.
                    sll.close(true);
                    bean = (Term_Bean.DataBean) view.getTag(R.id.tag_second);
                    callBack.msg_edit(bean);
                }
                break;
            case R.id.tx_del:
                if (callBack != null) {
                    SwipeListLayout sll = (SwipeListLayout) view.getTag(R.id.tag_first);
                    sll.close(true);
                    bean = (Term_Bean.DataBean) view.getTag(R.id.tag_second);
                    callBack.msg_del(bean);
                }
                break;
            case R.id.img_sel:
                bean = (Term_Bean.DataBean) view.getTag();
                if (callBack != null) {
                    callBack.msg_sel(bean);
                }
                break;
        }

    }

    public interface Msg_CallBack {

        void msg_edit(Term_Bean.DataBean bean);

        void msg_del(Term_Bean.DataBean bean);

        void msg_sel(Term_Bean.DataBean bean);
    }

    /**
     * Same effect as assigning the public callBack field directly.
     */
    public void setMsg_Call(Msg_CallBack callBack) {
        this.callBack = callBack;
    }

}
