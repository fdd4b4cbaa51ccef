/*
 * Binds message beans into msg_meua_item rows that show time, title and content, with an optional
 * selection mark, a delete button and a swipeable layout. Selection lives in each bean's is_sel
 * flag, not in the adapter, so the mark is redrawn from the beans on every bind. is_show only
 * decides whether the mark is visible, and apply_all writes one value into every bean. Row taps
 * and deletes go to a Message_Callback, and the swipe listener keeps the caller's shared set
 * holding the row that is currently open.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Message_De_Bean;
import com.example.phone.custom.SwipeListLayout;

import java.util.List;
import java.util.Set;

public class Message_Adapter extends MyBaseAdapter<Message_De_Bean.DataBean.ListBean> implements View.OnClickListener {

    /**
     * Read in setView on each bind; false hides the mark, and no click listener is attached to it
     * then.
     */
    private boolean is_show = false;
    /**
     * Owned by the caller and shared with every MyOnSlipStatusListener this adapter creates; it
     * holds the swipe layouts that are open right now.
     */
    private Set<SwipeListLayout> sets;
    /**
     * May stay null; every click path checks it before forwarding, so clicks do nothing until
     * setCallback is called.
     */
    private Message_Callback callback;
    private boolean check_all = false;

    /**
     * Fills the mContext and datas fields inherited from MyBaseAdapter, keeping the given list
     * itself, so later changes the caller makes to it show up after a notify.
     */
    public Message_Adapter(Context mContext, List<Message_De_Bean.DataBean.ListBean> datas, Set<SwipeListLayout> sets) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets = sets;
    }

    /**
     * Shows or hides the selection column but keeps check_all. When the column is shown, every
     * bound row shows its bean's is_sel.
     */
    public void notify_view(boolean bool) {
        this.is_show = bool;
        notifyDataSetChanged();
    }

    /**
     * Changes visibility and overwrites every bean's is_sel in one call; notify_view(true, false),
     * for example, shows the column with every mark unchecked.
     */
    public void notify_view(boolean bool, boolean b) {
        this.is_show = bool;
        this.check_all = b;
        apply_all(b);
        notifyDataSetChanged();
    }

    /**
     * Select-all or clear-all. Writes this value into every bean's is_sel once.
     */
    public void notify_all(boolean b) {
        this.check_all = b;
        apply_all(b);
        notifyDataSetChanged();
    }

    /**
     * A null list is a no-op and null entries are skipped, so partly filled data does not throw
     * here.
     */
    private void apply_all(boolean b) {
        if (datas != null) {
            for (Message_De_Bean.DataBean.ListBean bean : datas) {
                if (bean != null) {
                    bean.setIs_sel(b);
                }
            }
        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.msg_meua_item;
    }

    @Override
    public void setView(CommonViewHolder commonViewHolder, int i) {
        // A null bean skips all binding, so none of this row's views or listeners are set for that
        // position.
        Message_De_Bean.DataBean.ListBean de_Bean = datas.get(i);
        if (de_Bean != null) {
            TextView tx_time = commonViewHolder.getView(R.id.tx_time, TextView.class);
            TextView tx_title = commonViewHolder.getView(R.id.tx_title, TextView.class);
            TextView tx_msg = commonViewHolder.getView(R.id.tx_msg, TextView.class);
            ImageView img_sel = commonViewHolder.getView(R.id.img_sel, ImageView.class);
            RelativeLayout rel_roll = commonViewHolder.getView(R.id.rel_roll, RelativeLayout.class);
            // One listener object serves every row, so the bean is stored on the tapped view as
            // its tag and read back in onClick.
            rel_roll.setTag(de_Bean);
            rel_roll.setOnClickListener(this);

            img_sel.setTag(de_Bean);

            tx_time.setText(de_Bean.getCreatetime());
            tx_title.setText(de_Bean.getTitle());
            tx_msg.setText(de_Bean.getContent());
            boolean type = de_Bean.isIs_sel();

            if (is_show) {
                img_sel.setVisibility(View.VISIBLE);
                if (type) {
                    img_sel.setImageResource(R.mipmap.msg_check);
                } else {
                    img_sel.setImageResource(R.mipmap.ic_uncheck_nor);
                }
                // The mark follows the bean's is_sel, so a row keeps its own choice across
                // rebinds. check_all is written into the beans by notify_all.
                if (type) {
                    img_sel.setImageResource(R.mipmap.msg_check);
                    de_Bean.setIs_sel(true);
                } else {
                    img_sel.setImageResource(R.mipmap.ic_uncheck_nor);
                    de_Bean.setIs_sel(false);
                }
                // Attached only while the column is shown.
                img_sel.setOnClickListener(this);
            } else {
                img_sel.setVisibility(View.GONE);
            }

            ImageView img_delete = commonViewHolder.getView(R.id.img_delete, ImageView.class);
            img_delete.setTag(de_Bean);
            // The bean is read from the view's tag at click time rather than captured, so it
            // follows whatever bean the row was last bound to.
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        Message_De_Bean.DataBean.ListBean bean = (Message_De_Bean.DataBean.ListBean) view.getTag();
                        callback.item_deleter(bean);
                    }
                }
            });

            SwipeListLayout sll_main = commonViewHolder.getView(R.id.sll_main, SwipeListLayout.class);
            // A new listener per bind wraps this row's own layout, so the shared set records the
            // view that actually opened.
            sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main));
        }
    }

    public void setCallback(Message_Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_sel:
                // Flips is_sel and the image in place with no notifyDataSetChanged. The choice
                // lasts until the next select-all or clear-all.
                Message_De_Bean.DataBean.ListBean bean = (Message_De_Bean.DataBean.ListBean) view.getTag();
                ImageView imageView = (ImageView) view;
                if (bean != null) {
                    if (bean.isIs_sel()) {
                        bean.setIs_sel(false);
                        imageView.setImageResource(R.mipmap.ic_uncheck_nor);
                    } else {
                        bean.setIs_sel(true);
                        imageView.setImageResource(R.mipmap.msg_check);
                    }
                }
                break;
            case R.id.rel_roll:
                // Reuses the bean variable declared in the img_sel case, since both cases share
                // one switch scope.
                bean = (Message_De_Bean.DataBean.ListBean) view.getTag();

                if (bean != null && callback != null) {
                    callback.click_item(bean);
                }
                break;
        }
    }

    /**
     * Keeps the shared set down to the row that opened last. On Open it closes, with animation,
     * and removes every row already in the set, then adds its own. Any other status removes its
     * own row if present.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的Item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        /**
         * Animation start events are ignored; only the final status matters here.
         */
        @Override
        public void onStartOpenAnimation() {

        }

        @Override
        public void onStartCloseAnimation() {

        }
    }

    /**
     * item_deleter receives the bean tagged on the tapped delete button, and click_item receives
     * the bean tagged on the tapped row body.
     */
    public interface Message_Callback {
        void item_deleter(Message_De_Bean.DataBean.ListBean bean);

        void click_item(Message_De_Bean.DataBean.ListBean listBean);

    }
}
