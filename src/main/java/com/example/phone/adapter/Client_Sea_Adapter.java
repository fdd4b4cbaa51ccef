/*
 * Binds Client_Bean entries to client_sea_item rows. Each row combines a check image, client
 * details, a take button and a swipe layout, and the display mode set through onrefre_Visible
 * decides whether the check image shows. Each bound view keeps its bean as a tag. onClick sends
 * the take button and the check image to the Client_Sea_Callback, and sends a plain row tap to
 * Client_Detail_Activity with the from_sea flag given at construction. A long press only notifies
 * the callback and carries no bean. The SwipeListLayout set is shared with every row's swipe
 * listener.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.activity.Client_Detail_Activity;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Client_Bean;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.listener.MyOnSlipStatusListener;
import com.example.phone.tools.Utils;

import java.util.List;
import java.util.Set;

public class Client_Sea_Adapter extends MyBaseAdapter<Client_Bean> implements View.OnClickListener {

    private Set<SwipeListLayout> sets;
    /**
     * Display mode read by both setView and onClick. It starts at 0, which falls into the hiding
     * branch; only 1, 2 and 3 have behavior of their own.
     */
    private int is_show = 0;
    /**
     * Passed unchanged as the from_sea extra whenever a row opens the detail screen.
     */
    private boolean from_sea = false;

    public Client_Sea_Adapter(Context mContext, List<Client_Bean> datas, Set<SwipeListLayout> sets,boolean from_sea) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets=sets;
        this.from_sea = from_sea;
    }

    /**
     * Sets the display mode and redraws every row. Mode 1 shows the selector and mode 2 hides it,
     * and both close any open swipe. Mode 3 shows the selector, and any other value hides it.
     * Every mode does a full bind.
     */
    public void onrefre_Visible(int is_show){
        this.is_show = is_show;
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        TextView name = holder.getView(R.id.tv_name, TextView.class);
        TextView type = holder.getView(R.id.tv_type, TextView.class);
        TextView get = holder.getView(R.id.tx_get, TextView.class);
        TextView num = holder.getView(R.id.tv_pjone, TextView.class);
        TextView time_1 = holder.getView(R.id.time_1, TextView.class);
        TextView time_2 = holder.getView(R.id.time_2, TextView.class);
        TextView time_3 = holder.getView(R.id.time_3, TextView.class);
        ImageView cb_isselect = holder.getView(R.id.view, ImageView.class);
        SwipeListLayout sll_main = holder.getView(R.id.sll_main, SwipeListLayout.class);
        LinearLayout lin = holder.getView(R.id.lin_root, LinearLayout.class);
        Client_Bean bean = datas.get(position);
        if (bean != null){
            // Selection state lives in the bean rather than the row view, so the icon is worked
            // out again from getIs_check on every bind.
            boolean check = bean.getIs_check();
            if (check){
                cb_isselect.setBackgroundResource(R.mipmap.msg_check);
            }else {
                cb_isselect.setBackgroundResource(R.drawable.oval_write);
            }
            // Modes 1 and 2 also close any open swipe; every mode then does the full bind below.
            if (is_show == 1){
                cb_isselect.setVisibility(View.VISIBLE);
                sll_main.close(true);
            }else if (is_show == 2){
                cb_isselect.setVisibility(View.GONE);
                sll_main.close(true);
            }
            // Both branches bind the same texts, tags and listeners and differ only in selector
            // visibility. Example: with is_show 3 the block above is skipped, the selector becomes
            // VISIBLE and no swipe is closed. With is_show 2 the swipe closes and the else branch
            // hides the selector again.
            if (is_show == 1 || is_show == 3){
                cb_isselect.setVisibility(View.VISIBLE);
                // Even positions get client_color_1 with client_type_bg, and odd positions get
                // client_color_2 with client_type_nice.
                if (position % 2 == 0){
                    type.setTextColor(mContext.getResources().getColor(R.color.client_color_1));
                    type.setBackgroundResource(R.drawable.client_type_bg);
                }else {
                    type.setTextColor(mContext.getResources().getColor(R.color.client_color_2));
                    type.setBackgroundResource(R.drawable.client_type_nice);
                }
                String label = bean.getLabel();
                // A null or empty label hides the tag view. The else branch restores VISIBLE for
                // rows that carry one.
                if (TextUtils.isEmpty(label)){
                    type.setVisibility(View.GONE);
                }else {
                    type.setVisibility(View.VISIBLE);
                    type.setText(label);
                }
                name.setText(bean.getName());
                num.setText(Utils.get_phone(bean.getPhone()));
                String last_call_time = bean.getLast_call_time();
                time_1.setText(last_call_time);
                time_2.setText("最后跟进：" + bean.getLast_follow_time());
                time_3.setText("原跟进坐席：" + bean.getLast_follow_seat());
                // The take button carries its bean so get_client receives the right client.
                get.setTag(bean);
                get.setOnClickListener(this);
                // A fresh MyOnSlipStatusListener is created on each bind for this row's layout and
                // the shared set.
                sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main,sets));
                lin.setTag(bean);
                lin.setOnClickListener(this);
                // Returning true consumes the long press, so Android does not also deliver a
                // normal click to lin.
                lin.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (callback != null){
                            callback.long_click();
                        }
                        return true;
                    }
                });
            }else {
                cb_isselect.setVisibility(View.GONE);
                // This branch runs for mode 2, mode 0 and any value other than 1 or 3.
                if (position % 2 == 0){
                    type.setTextColor(mContext.getResources().getColor(R.color.client_color_1));
                    type.setBackgroundResource(R.drawable.client_type_bg);
                }else {
                    type.setTextColor(mContext.getResources().getColor(R.color.client_color_2));
                    type.setBackgroundResource(R.drawable.client_type_nice);
                }
                String label = bean.getLabel();
                if (TextUtils.isEmpty(label)){
                    type.setVisibility(View.GONE);
                }else {
                    type.setVisibility(View.VISIBLE);
                    type.setText(label);
                }
                name.setText(bean.getName());
                num.setText(Utils.get_phone(bean.getPhone()));
                String last_call_time = bean.getLast_call_time();
                time_1.setText(last_call_time);
                time_2.setText("最后跟进：" + bean.getLast_follow_time());
                time_3.setText("原跟进坐席：" + bean.getLast_follow_seat());
                get.setTag(bean);
                get.setOnClickListener(this);
                sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main,sets));
                lin.setTag(bean);
                lin.setOnClickListener(this);
                lin.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (callback != null){
                            callback.long_click();
                        }
                        return true;
                    }
                });
            }
            // The selector gets its tag and click listener in every mode, including when it is
            // hidden.
            cb_isselect.setTag(bean);
            cb_isselect.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.client_sea_item;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tx_get:
                //获取某用户
                Client_Bean bean = (Client_Bean) view.getTag();
                if (callback != null){
                    callback.get_client(bean);
                }
                break;
            case R.id.view:
                Client_Bean dataBeanX = (Client_Bean) view.getTag();
                if (callback != null){
                    // The selector view is passed along with its bean.
                    callback.sel_client(dataBeanX,view);
                }
                break;
            case R.id.lin_root:
                // In mode 1, a tap on the row body returns without opening the detail screen;
                // every other mode opens it.
                if (is_show == 1){
                    return;
                }
                Client_Bean dataBeanX1 = (Client_Bean) view.getTag();
                mContext.startActivity(new Intent(mContext, Client_Detail_Activity.class).putExtra("client_bean",dataBeanX1).putExtra("from_sea",from_sea));
                break;
        }
    }

    public interface Client_Sea_Callback{
        void get_client(Client_Bean bean);
        void long_click();
        void sel_client(Client_Bean bean,View view);
    }

    private Client_Sea_Callback callback;

    /**
     * Until this is called, the take, select and long-press actions do nothing beyond the early
     * null check.
     */
    public void setCallback(Client_Sea_Callback callback) {
        this.callback = callback;
    }
}
