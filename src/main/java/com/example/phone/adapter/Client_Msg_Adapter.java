/*
 * Shows configurable client message fields (Client_Msg_Bean.DataBean) as swipeable rows. Each row
 * has a name, a shown/hidden icon, an edit icon and a delete button revealed by swiping. onClick
 * does not act on rows itself: it reads the bean stored in the tapped view's tag and forwards it
 * to the Tag_Callback registered through setTag_Callback, and does nothing when none is set. The
 * SwipeListLayout set passed in is shared with every row's MyOnSlipStatusListener, and change lets
 * the owner reorder entries in place.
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
import com.example.phone.bean.Client_Msg_Bean;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.listener.MyOnSlipStatusListener;

import java.util.List;
import java.util.Set;

public class Client_Msg_Adapter extends MyBaseAdapter<Client_Msg_Bean.DataBean> implements View.OnClickListener{

    /**
     * Shared with the owner and with each row's swipe listener. This adapter only passes it along
     * and never reads or changes it.
     */
    private Set<SwipeListLayout> sets;

    public Client_Msg_Adapter(Context mContext, List<Client_Msg_Bean.DataBean> datas, Set<SwipeListLayout> sets) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets = sets;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.client_msg_item;
    }

    /**
     * Moves the entry at fromposition to targetposition. Example: for [A,B,C,D], moving 0 to 2
     * removes A to give [B,C,D], then inserts at index 2 to give [B,C,A,D].
     */
    public void change(int fromposition,int targetposition){
        // A targetposition equal to or past the current size is rejected before anything changes.
        // After the removal below, size minus one is still a valid insert index.
        if (targetposition >= datas.size()) {
            return;
        }
        // An out-of-range fromposition throws from get before anything is removed, so the list
        // stays as it was and no refresh happens.
        try {
            //拿到移动的条目
            Client_Msg_Bean.DataBean msgdata = datas.get(fromposition);
            //移除移动的条目
            datas.remove(msgdata);
            //对集合重新排序 在要移动的位置 重新插入数据
            datas.add(targetposition, msgdata);
            //刷新适配器
            notifyDataSetChanged();
        } catch (IndexOutOfBoundsException ex) {
            //捕获下标越界异常
        }
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Client_Msg_Bean.DataBean mesage = datas.get(position);
        if (mesage != null){
            TextView tx_name = holder.getView(R.id.tx_name, TextView.class);
            tx_name.setText(mesage.getAtt_name());
            SwipeListLayout sll_main = holder.getView(R.id.swipeLayout, SwipeListLayout.class);
            // A new listener is created on every bind, tied to this row's layout and to the shared
            // set.
            sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main,sets));
            TextView tx_del = holder.getView(R.id.tx_del, TextView.class);
            // Two keyed tags let the delete handler recover both the item and its swipe layout.
            // The keys are resource ids, as setTag(int, Object) requires.
            tx_del.setTag(R.id.tag_first,mesage);
            tx_del.setTag(R.id.tag_second,sll_main);
            tx_del.setOnClickListener(this);
            ImageView img_sel = holder.getView(R.id.img_sel, ImageView.class);
            img_sel.setTag(mesage);
            ImageView img_edit = holder.getView(R.id.img_edit, ImageView.class);
            img_edit.setTag(mesage);
            mesage.getType();
            mesage.getIs_required();
            String show = mesage.getShow();
            mesage.getFixed();
            // Only the exact string "1" counts as shown. Null, empty or any other value gets the
            // unchecked icon.
            if (!TextUtils.isEmpty(show) && show.equals("1")){
                img_sel.setImageResource(R.mipmap.msg_check);
            }else {
                img_sel.setImageResource(R.mipmap.ic_uncheck_nor);
            }
            img_sel.setOnClickListener(this);
            img_edit.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_sel:
                Client_Msg_Bean.DataBean dataBean = (Client_Msg_Bean.DataBean) view.getTag();
                // The tapped ImageView is handed to the callback together with its bean.
                if (callback != null){
                    callback.tag_sel(dataBean,(ImageView) view);
                }
                break;
            case R.id.tx_del:
                Client_Msg_Bean.DataBean tx_del_bean = (Client_Msg_Bean.DataBean) view.getTag(R.id.tag_first);
                SwipeListLayout sll_main = (SwipeListLayout) view.getTag(R.id.tag_second);
                if (callback != null){
                    // The swipe is closed before the callback runs, but only when a callback
                    // exists. Without one, the row stays open and nothing else happens.
                    sll_main.close(false);
                    callback.tag_del(tx_del_bean);
                }
                break;
            case R.id.img_edit:
                Client_Msg_Bean.DataBean edit_bean = (Client_Msg_Bean.DataBean) view.getTag();
                if (callback != null){
                    callback.tag_edit(edit_bean);
                }
                break;
        }
    }

    /**
     * Each method receives the bean taken from the tag of the tapped view.
     */
    public interface Tag_Callback{
        void tag_del(Client_Msg_Bean.DataBean table_list);
        void tag_sel(Client_Msg_Bean.DataBean dataBean,ImageView view);
        void tag_edit(Client_Msg_Bean.DataBean dataBean);
    }

    private Tag_Callback callback;
    public void setTag_Callback(Tag_Callback callback){
        this.callback = callback;
    }

}
