/*
 * Binds seat rows showing price, title, bound phone, expiry time and auto-renew state, with two
 * action buttons, tx_band and tx_pay. Each button carries an int action code in tag_first and the
 * bean in tag_second. onClick reads both and passes them to Seat_CallBack.seat_do. The codes are 1
 * and 2 for binding and unbinding, and 3, 4 and 5 for the renewal states chosen below.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.My_Seat_List;

import java.util.List;

public class My_Seat_Adapter extends MyBaseAdapter<My_Seat_List.DataBean> implements View.OnClickListener {
    private Seat_CallBack callBack;

    public My_Seat_Adapter(Context mContext, List<My_Seat_List.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.my_seat_item;
    }

    @Override
    public void setView(CommonViewHolder commonViewHolder, int i) {
        My_Seat_List.DataBean de_Bean = datas.get(i);
        if (de_Bean != null) {
            TextView tx_price = commonViewHolder.getView(R.id.tx_price, TextView.class);
            TextView tx_type = commonViewHolder.getView(R.id.tx_type, TextView.class);
            TextView tx_number = commonViewHolder.getView(R.id.tx_number, TextView.class);
            TextView tx_band = commonViewHolder.getView(R.id.tx_band, TextView.class);
            String price = de_Bean.getSeat_price();
            tx_price.setText(price);
            tx_type.setText(de_Bean.getSeat_title());
            String number = de_Bean.getPhone();
            // A null or empty phone sets code 1 on tx_band. Otherwise code 2 is set and the number
            // is shown.
            if (TextUtils.isEmpty(number)) {
                tx_band.setText("绑定坐席");
                tx_number.setText("未绑定");
                tx_band.setTag(R.id.tag_first, 1);
                tx_band.setTag(R.id.tag_second, de_Bean);
                tx_number.setTextColor(mContext.getResources().getColor(R.color.yellow_d));
            } else {
                tx_band.setText("解除绑定");
                tx_band.setTag(R.id.tag_first, 2);
                tx_band.setTag(R.id.tag_second, de_Bean);
                tx_number.setText(number);
                tx_number.setTextColor(mContext.getResources().getColor(R.color.sj_txt));
            }

            TextView tx_xf = commonViewHolder.getView(R.id.tx_xf, TextView.class);
            TextView tx_pay = commonViewHolder.getView(R.id.tx_pay, TextView.class);
            TextView tx_time = commonViewHolder.getView(R.id.tx_time, TextView.class);
            String pay_status = de_Bean.getIs_open();
            String xu = de_Bean.getSuite_auto();
            // The seat counts as active only when is_open is exactly "1". Null, empty or any other
            // value falls to the else branch with code 5.
            if (!TextUtils.isEmpty(pay_status) && pay_status.equals("1")) {
                tx_time.setText(de_Bean.getSeat_time());
                // An empty suite_auto on an active seat clears the tx_pay tags and sets nothing else.
                if (TextUtils.isEmpty(xu)) {
                    tx_pay.setTag(R.id.tag_first, null);
                    tx_pay.setTag(R.id.tag_second, null);
                } else {
                    // Exactly "1" gives code 3; any other non-empty value gives code 4, and the
                    // two set different texts and colours on tx_pay and tx_xf.
                    if (xu.equals("1")) {
                        tx_pay.setText("停止续费");
                        tx_pay.setTag(R.id.tag_first, 3);
                        tx_pay.setTag(R.id.tag_second, de_Bean);
                        tx_xf.setText("是");
                        tx_xf.setTextColor(mContext.getResources().getColor(R.color.call_color_1));
                    } else {
                        tx_pay.setText("自动续费");
                        tx_pay.setTag(R.id.tag_first, 4);
                        tx_pay.setTag(R.id.tag_second, de_Bean);
                        tx_xf.setText("否");
                        tx_xf.setTextColor(mContext.getResources().getColor(R.color.call_color_2));
                    }
                }
            } else {
                tx_time.setText("已过期");
                tx_pay.setText("立即续费");
                tx_pay.setTag(R.id.tag_first, 5);
                tx_pay.setTag(R.id.tag_second, de_Bean);
                tx_xf.setText("否");
                tx_xf.setTextColor(mContext.getResources().getColor(R.color.call_color_2));
            }
            // Both listeners are attached on every bind, whichever branch ran, so the click path
            // must cope with a missing tag.
            tx_band.setOnClickListener(this);
            tx_pay.setOnClickListener(this);
        }
    }

    public interface Seat_CallBack {
        /**
         * type is the code stored in tag_first: 1 or 2 from tx_band, and 3, 4 or 5 from tx_pay.
         */
        void seat_do(int type, My_Seat_List.DataBean de_Bean);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_band:
            case R.id.tx_pay:
                Object actionTag = view.getTag(R.id.tag_first);
                // A null tag, left by an active seat whose suite_auto is empty, ends the click
                // without calling back.
                if (actionTag == null) {
                    break;
                }
                // The tags were stored as boxed ints, so this cast unboxes them back to the action
                // code.
                int action = (int) actionTag;
                My_Seat_List.DataBean dataBean = (My_Seat_List.DataBean) view.getTag(R.id.tag_second);
                if (callBack != null) {
                    callBack.seat_do(action, dataBean);
                }
                break;
        }
    }

    public void setSeat_CallBack(Seat_CallBack callBack) {
        this.callBack = callBack;
    }
}
