/*
 * Binds clients into swipeable rows that show name, an optional label, phone, last call time,
 * follow-up details and avatar, under a letter header taken from pinYin. Each row's
 * SwipeListLayout gets a MyOnSlipStatusListener built with the same sets collection passed to the
 * constructor. The swipe buttons tx_add and tx_del hand the row's bean to Client_Callback. Tapping
 * the row body opens Client_Detail_Activity with the bean under the "client_bean" extra.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.activity.Client_Detail_Activity;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Client_Bean;
import com.example.phone.custom.CircleImageView;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.listener.MyOnSlipStatusListener;
import com.example.phone.net_http.Image_load;
import com.example.phone.tools.Utils;

import java.util.List;
import java.util.Set;

public class Client_Adapter extends MyBaseAdapter<Client_Bean> implements View.OnClickListener {
    /**
     * The same Set instance supplied by the caller is passed to every row's swipe listener.
     */
    private Set<SwipeListLayout> sets;
    private Client_Callback callback;

    public Client_Adapter(Context mContext, List<Client_Bean> datas, Set<SwipeListLayout> sets) {
        this.mContext = mContext;
        this.datas = datas;
        this.sets = sets;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.client_item_lay;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        // The views are fetched before the null check, but a null bean leaves all of them
        // unchanged.
        TextView tv_index = holder.getView(R.id.tv_index, TextView.class);
        TextView tv_name = holder.getView(R.id.tv_name, TextView.class);
        TextView tx_type = holder.getView(R.id.tv_type, TextView.class);
        TextView tv_pjone = holder.getView(R.id.tv_pjone, TextView.class);
        TextView tx_time = holder.getView(R.id.tx_time, TextView.class);
        TextView tx_msg = holder.getView(R.id.tx_msg, TextView.class);
        TextView tx_last_time = holder.getView(R.id.tx_last_time, TextView.class);
        TextView tx_next_time = holder.getView(R.id.tx_next_time, TextView.class);
        CircleImageView cir_icon = holder.getView(R.id.cir_icon, CircleImageView.class);
        Client_Bean bean = datas.get(position);
        if (bean != null) {
            tv_name.setText(bean.getName());
            // The label view is shown only when the label is non-empty. Otherwise it is GONE, even
            // though its colors are still set below.
            if (!TextUtils.isEmpty(bean.getLabel())) {
                tx_type.setVisibility(View.VISIBLE);
                tx_type.setText(bean.getLabel());
            } else {
                tx_type.setVisibility(View.GONE);
            }
            // The phone passes through Utils.get_phone before display, just as in Call_Adapter.
            tv_pjone.setText(Utils.get_phone(bean.getPhone()));
            tx_time.setText(bean.getLast_call_time());
            tx_msg.setText(bean.getLast_follow_content());
            // Both follow-up times are always shown with their prefix, even when the time is
            // empty.
            tx_last_time.setText("最后跟进：" + bean.getLast_follow_time());
            tx_next_time.setText("下次跟进：" + bean.getNext_follow_time());
            Image_load.loadImg(mContext, bean.getIcon(), cir_icon);
            String pinYin = bean.getPinYin();
            // The header is the first pinYin character. It shows on row 0, after a row with no
            // pinYin, or when the character differs from the previous row's. Example:
            // "Li","Liu","Ma" show L, nothing, M. datas needs pinYin order for one header per
            // letter. An empty pinYin hides tv_index.
            if (!TextUtils.isEmpty(pinYin) && pinYin.length() > 0) {
                char mm = pinYin.charAt(0);
                String ff = "" + mm;
                if (position > 0) {
                    String pinYin1 = datas.get(position - 1).getPinYin();
                    if (!TextUtils.isEmpty(pinYin1) && pinYin1.length() > 0) {
                        char mm1 = pinYin1.charAt(0);
                        String ff1 = "" + mm1;
                        if (ff1.equals(ff)) {
                            tv_index.setVisibility(View.GONE);
                        } else {
                            tv_index.setVisibility(View.VISIBLE);
                            tv_index.setText(ff);
                        }
                    } else {
                        tv_index.setVisibility(View.VISIBLE);
                        tv_index.setText(ff);
                    }
                } else {
                    tv_index.setVisibility(View.VISIBLE);
                    tv_index.setText(ff);
                }
            } else {
                tv_index.setVisibility(View.GONE);
            }
            // The label colors alternate by row parity, not by label value. Rows 0, 2, 4 use
            // client_color_1 with client_type_bg, and rows 1, 3, 5 use client_color_2 with
            // client_type_nice.
            if (position % 2 == 0) {
                tx_type.setTextColor(mContext.getResources().getColor(R.color.client_color_1));
                tx_type.setBackgroundResource(R.drawable.client_type_bg);
            } else {
                tx_type.setTextColor(mContext.getResources().getColor(R.color.client_color_2));
                tx_type.setBackgroundResource(R.drawable.client_type_nice);
            }
            TextView tx_add = holder.getView(R.id.tx_add, TextView.class);
            TextView tx_del = holder.getView(R.id.tx_del, TextView.class);
            // The bean is stored as the tag so onClick can pass the client itself to the callback
            // or to the detail screen.
            tx_add.setTag(bean);
            tx_del.setTag(bean);
            tx_add.setOnClickListener(this);
            tx_del.setOnClickListener(this);
            SwipeListLayout swipe = holder.getView(R.id.sll_main, SwipeListLayout.class);
            // A new listener is attached on each bind and replaces the one left from the row's
            // earlier binding.
            swipe.setOnSwipeStatusListener(new MyOnSlipStatusListener(swipe, sets));
            LinearLayout lin_root = holder.getView(R.id.lin_root, LinearLayout.class);
            lin_root.setTag(bean);
            lin_root.setOnClickListener(this);
        }
    }

    /**
     * The handler dispatches by view id. With no callback, add and delete taps are ignored, but a
     * tap on the row body always starts the detail screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_del:
                Client_Bean del_bean = (Client_Bean) v.getTag();
                if (callback != null) {
                    callback.del_client(del_bean);
                }
                break;
            case R.id.tx_add:
                Client_Bean bean = (Client_Bean) v.getTag();
                if (callback != null) {
                    callback.put_client(bean);
                }
                break;
            case R.id.lin_root:
                Client_Bean bean1 = (Client_Bean) v.getTag();
                // The bean is passed whole as an extra. This compiles only because Client_Bean is
                // Serializable or Parcelable.
                mContext.startActivity(new Intent(mContext,Client_Detail_Activity.class).putExtra("client_bean",bean1));
                break;
        }
    }

    /**
     * del_client is triggered by tx_del and put_client by tx_add. Unlike Add_Table_Meua_Adapter,
     * this adapter does not close the swipe before calling back.
     */
    public interface Client_Callback {
        public void del_client(Client_Bean bean);

        public void put_client(Client_Bean bean);
    }

    public void setCallback(Client_Callback callback) {
        this.callback = callback;
    }
}
