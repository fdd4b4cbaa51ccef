/*
 * Binds each class-info item of the punch list to a punch_item row. Every row shows the item's
 * name, its finish time and an optional error label. For items still waiting to be punched, the
 * row also shows a card with a clock-in or clock-out label and the current 24-hour time. Taps on
 * that card's clock area go to the single Timer_callback registered through setTimer_callback, and
 * update_msg only asks for a redraw of all rows.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Clock_Bean;
import com.example.phone.tools.DateUtil;

import java.util.List;

/*
 *允许打卡
 */
public class Punch_Adapter extends MyBaseAdapter<Clock_Bean.DataBean.ClassInfoBean> {
    /**
     * Receives clock taps from every pending row; it stays null until setTimer_callback is called,
     * and the click handler checks for that before calling it.
     */
    private Timer_callback timer_callback;


    public Punch_Adapter(Context mContext, List<Clock_Bean.DataBean.ClassInfoBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * The time text is read when a row is bound, so calling this repeatedly is what keeps the time
     * shown on pending cards current.
     */
    public  void update_msg(){
        notifyDataSetChanged();
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Clock_Bean.DataBean.ClassInfoBean bean = datas.get(position);
        if (bean != null) {
            TextView txName = holder.getView(R.id.tx_name, TextView.class);
            View viewTip = holder.getView(R.id.view_tip, View.class);
            TextView normal = holder.getView(R.id.normal, TextView.class);
            TextView qk = holder.getView(R.id.qk, TextView.class);
            TextView txContent = holder.getView(R.id.tx_content, TextView.class);
            TextView txTime = holder.getView(R.id.tx_time, TextView.class);
            RelativeLayout rel_card = holder.getView(R.id.rel_card, RelativeLayout.class);
            RelativeLayout rel_clock = holder.getView(R.id.rel_clock, RelativeLayout.class);


            txName.setText(bean.getText());

            normal.setText(bean.getFinish_time());
            // A null or empty error hides the qk label, so a reused row does not keep an earlier
            // item's message.
            if(!TextUtils.isEmpty(bean.getError())){
                qk.setVisibility(View.VISIBLE);
                qk.setText(bean.getError());
            }else{
                qk.setVisibility(View.GONE);
            }
            String finish_status = bean.getFinish_status();
            String type = bean.getType();
            // Only status "0" shows the card; any other value, and a null or empty status, hide
            // it.
            if (!TextUtils.isEmpty(finish_status)) {
                if (finish_status.equals("0")) {//待打卡

                    rel_card.setVisibility(View.VISIBLE);
                    // Type "1" gives the clock-in label and any other non-empty type the clock-out
                    // label; a null or empty type leaves whatever text the reused view last held.
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals("1")) {
                            txContent.setText("上班打卡");
                        } else {
                            txContent.setText("下班打卡");
                        }
                    }

                    txTime.setText(DateUtil.getNow_24());

                    // A new listener replaces the old one on each bind, so a reused view does not
                    // act for an earlier item; clock() takes no arguments, so the receiver is not
                    // told which row was tapped.
                    rel_clock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(timer_callback!=null){
                                timer_callback.clock();
                            }

                        }
                    });
                } else {//已打卡
                    rel_card.setVisibility(View.GONE);

                }

            } else {
                rel_card.setVisibility(View.GONE);
            }


        }

    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.punch_item;
    }


    /**
     * Single hook called when a pending row's clock area is tapped.
     */
    public interface Timer_callback {
        void clock();
    }

    public void setTimer_callback(Timer_callback timer_callback) {
        this.timer_callback = timer_callback;

    }
}
