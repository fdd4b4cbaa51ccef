/*
 * Binds called tasks to rows showing phone and name, plus details of the first entry in call_list:
 * hold time, start time, connection status and, when a recording length exists, a tappable
 * recording bar. play_url remembers the URL of the recording last tapped. When rows are rebound,
 * the row whose record_url matches it is handed to animation_play, and rows with other URLs reset
 * their icon to radio_play_3. Playback and animation are left to the Mp3_Play_CallBack owner.
 */
package com.example.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.CommonViewHolder;
import com.example.phone.base.MyBaseAdapter;
import com.example.phone.bean.Task_Bean;
import com.example.phone.tools.Utils;

import java.util.List;

public class Called_Adapter extends MyBaseAdapter<Task_Bean.DataBean.ListBean> {
    /**
     * Null until a recording bar is tapped. It is set only in the click listener and is never
     * cleared in this class.
     */
    private String play_url;
    private Mp3_Play_CallBack callBack;

    public Called_Adapter(Context mContext, List<Task_Bean.DataBean.ListBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.called_item;
    }

    @Override
    public void setView(CommonViewHolder holder, int position) {
        Task_Bean.DataBean.ListBean task_bean = datas.get(position);
        if (task_bean != null) {
            TextView tx_number = holder.getView(R.id.tx_number, TextView.class);
            tx_number.setText(Utils.get_phone(task_bean.getPhone()));
            TextView tx_name = holder.getView(R.id.tx_name, TextView.class);
            tx_name.setText(task_bean.getName());
            TextView tx_status = holder.getView(R.id.tx_status, TextView.class);
            TextView tx_company_name = holder.getView(R.id.tx_company_name, TextView.class);
            LinearLayout lin_record = holder.getView(R.id.lin_record, LinearLayout.class);
            ImageView img_record = holder.getView(R.id.img_record, ImageView.class);
            List<Task_Bean.DataBean.ListBean.CallListBean> call_list = task_bean.getCall_list();
            // With no calls, or a null first call, the row stops here. Status, time and recording
            // views are cleared first.
            tx_status.setText("");
            holder.getView(R.id.tx_time_long, TextView.class).setText("");
            holder.getView(R.id.tx_time, TextView.class).setText("");
            lin_record.setVisibility(View.GONE);
            if (call_list == null || call_list.size() <= 0) {
                return;
            }
            Task_Bean.DataBean.ListBean.CallListBean callListBean = call_list.get(0);
            if (callListBean == null) {
                return;
            }
            TextView tx_time_long = holder.getView(R.id.tx_time_long, TextView.class);
            tx_time_long.setText(callListBean.getHold_time());
            TextView tx_time = holder.getView(R.id.tx_time, TextView.class);
            tx_time.setText(callListBean.getStart_time());
            String state = callListBean.getState();
            String text_status = "";
            if (!TextUtils.isEmpty(state)) {
                // Only "1" counts as connected. Any other non-empty state shows "未接通" in red3, and
                // an empty state keeps the cleared text.
                if (state.equals("1")) {
                    text_status = "已接通";
                    tx_status.setText(text_status);
                    tx_status.setTextColor(mContext.getResources().getColor(R.color.call_color_1));
                } else {
                    text_status = "未接通";
                    tx_status.setText(text_status);
                    tx_status.setTextColor(mContext.getResources().getColor(R.color.red3));
                }
            }

            String record_time = callListBean.getRecord_time();
            String record_url = callListBean.getRecord_url();
            // Without a record_time the bar stays hidden and setView returns before the tags and
            // click listener are set.
            if (TextUtils.isEmpty(record_time)) {
                lin_record.setVisibility(View.GONE);
                return;
            }
            lin_record.setVisibility(View.VISIBLE);
            // tx_company_name shows the recording length here, not a company. For example,
            // record_time "12" shows as 12''.
            tx_company_name.setText(record_time + "''");
            // The URL and icon are stored as tags so the click listener reads them from the tapped
            // view instead of from captured row data.
            lin_record.setTag(R.id.tag_first, record_url);
            lin_record.setTag(R.id.tag_second, img_record);
            // Skipped until a recording has been tapped. After that, a row with the same URL
            // restarts its animation through the callback, and other rows get the idle icon.
            if (!TextUtils.isEmpty(play_url)) {
                if (play_url.equals(record_url)) {
                    if (callBack!=null) {
                        callBack.animation_play(play_url, img_record);
                    }
                }else {
                    img_record.setBackgroundResource(R.mipmap.radio_play_3);
                }
            }
            lin_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag(R.id.tag_first);
                    ImageView img = (ImageView) v.getTag(R.id.tag_second);
                    // A tap with no URL or no callback does nothing and leaves play_url unchanged.
                    if (TextUtils.isEmpty(url) || callBack==null) {
                        return;
                    }
                    // play_url is stored before mp3_play is called, so later rebinds of this row
                    // go through animation_play.
                    play_url = url;
                    callBack.mp3_play(url, img);
                }
            });
        }
    }

    public void setCallBack(Mp3_Play_CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * mp3_play fires when a recording bar is tapped. animation_play fires when a row whose
     * record_url equals play_url is bound again.
     */
    public interface Mp3_Play_CallBack {
        public void mp3_play(String Url, ImageView img);
        public void animation_play(String Url, ImageView img);
    }
}
