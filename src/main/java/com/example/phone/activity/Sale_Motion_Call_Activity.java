/*
 * Lets the user switch automatic calling on or off and choose its delay from six preset values,
 * kept in SPUtils under the keys "self_action_call" and "self_action_call_time". initView loads
 * both values into the screen and into the static fields of Api, and onDestroy loads them into Api
 * again. The switch and the picker each write their value to storage as soon as it changes. The
 * save button writes both again, shows a toast and closes the screen 400 ms later.
 */
package com.example.phone.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.net_http.Api;
import com.example.phone.tools.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class Sale_Motion_Call_Activity extends BaseActivity {
    /**
     * Set in getLayoutId and used as the Context for SPUtils and the picker, so it must be set
     * before initView or any click runs.
     */
    private Sale_Motion_Call_Activity instance;
    /**
     * Screen copy of the switch, flipped on each tap; Api.self_action_call is refreshed from
     * storage only in initView and onDestroy, not by taps.
     */
    private boolean self_action_call;
    /**
     * Picker rows in display order; the picker's first index maps straight to an entry here.
     */
    private List<String> strLisst;
    private TextView tx_time;
    private ImageView img_type_sel;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.sale_motion_call_lay;
    }

    @Override
    protected void initView() {
        self_action_call = (boolean) SPUtils.get(instance, "self_action_call", false);
        Api.self_action_call = (boolean) SPUtils.get(instance, "self_action_call", false);
        // With nothing stored, the delay is "10秒", which is also the second picker entry.
        Api.self_action_call_time = (String) SPUtils.get(instance, "self_action_call_time", "10秒");

        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        RelativeLayout rel_time = (RelativeLayout) find_ViewById(R.id.rel_time);
        rel_time.setOnClickListener(this);
        tx_time = (TextView) find_ViewById(R.id.tx_time);
        // The label is the source the save button reads, so it must always hold the current
        // choice.
        tx_time.setText(Api.self_action_call_time);
        TextView tx_save = (TextView) find_ViewById(R.id.tx_save);
        tx_save.setOnClickListener(this);
        img_type_sel = (ImageView) find_ViewById(R.id.img_type_sel);
        img_type_sel.setOnClickListener(this);
        if (Api.self_action_call) {
            img_type_sel.setSelected(true);
        } else {
            img_type_sel.setSelected(false);
        }

        // Built after the views but only read when the picker opens, so its order fixes which
        // index means which delay.
        strLisst = new ArrayList<>();
        strLisst.add("5秒");
        strLisst.add("10秒");
        strLisst.add("15秒");
        strLisst.add("20秒");
        strLisst.add("25秒");
        strLisst.add("30秒");
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_type_sel:
                // The view is set to the opposite of the old field value before the field flips,
                // so the view and the field stay in step.
                if (self_action_call) {
                    img_type_sel.setSelected(false);
                } else {
                    img_type_sel.setSelected(true);
                }
                self_action_call = !self_action_call;
                // Stored at once, so leaving by the back button still keeps the change, and
                // onDestroy then copies it into Api.
                SPUtils.put(instance, "self_action_call", self_action_call);
                break;
            case R.id.rel_time:
                sel_time();
                break;
            case R.id.tx_save:
                // The label already holds the picker's last choice, which save_time has stored;
                // this writes it again with the switch state.
                String self_time = tx_time.getText().toString();
                SPUtils.put(instance, "self_action_call_time", self_time);
                SPUtils.put(instance, "self_action_call", self_action_call);
                toast("保存成功");
                // finish is posted on mhandler after 400 ms; if mhandler is null the screen stays
                // open after saving.
                if (mhandler != null) {
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 400);
                }
                break;
        }
    }

    /**
     * 选择呼叫时间
     */
    private void sel_time() {
        // Only the first index is used because the picker has one column; choosing the third row
        // gives options1 = 2, so "15秒" is shown and stored.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String self_time = strLisst.get(options1);
                tx_time.setText(self_time);
                save_time(self_time);
            }
        }).setTitleText("时间选择")
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        // A new picker is built on each tap of rel_time, always over the same six entries.
        pvOptions.setPicker(strLisst);
        pvOptions.show();
    }

    private void save_time(String time) {
        SPUtils.put(instance, "self_action_call_time", time);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read from storage rather than from the fields, so Api gets values the switch or picker
        // stored even when save was never pressed.
        Api.self_action_call = (boolean) SPUtils.get(instance, "self_action_call", false);
        Api.self_action_call_time = (String) SPUtils.get(instance, "self_action_call_time", "10秒");
    }
}
