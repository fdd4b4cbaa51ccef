/*
 * Starts the outgoing-call screen and keeps the chosen dial mode in the private preferences file
 * "aicall_config". The two public DialBack overloads record the callee's name and number in fields
 * and pass them to OutCallActivity as intent extras, and one of them adds a call id. The dial mode
 * is an int preference, read with DIAL_BACK as its default.
 */
package com.example.phone.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.phone.activity.OutCallActivity;
import com.example.phone.bean.Task_Bean;
import com.example.phone.bean.UserConfig;

public class CallManager {
    /**
     * Dial-mode codes stored under the "callset" preference key.
     */
    public final static int  DIAL_DIRE = 1;

    public final static int DIAL_BACK = 2;

    public final static int DIAL_NET = 3;

    private Activity act;

    private boolean is_bind_wx, is_action;
    private Task_Bean.DataBean.ListBean task_bean;
    private String call_name, call_phone, call_id;

    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private  final UserConfig userConfig;

    /**
     * @param act 用于启动拨号界面的Activity
     */
    public CallManager(Activity act) {
        this.act = act;
        // Mode 0 is Context.MODE_PRIVATE; a single editor is created here and reused by every
        // setCallSet call.
        shared = act.getSharedPreferences("aicall_config", 0);
        editor = shared.edit();
        userConfig = UserConfig.instance();
    }


    public int getCallSet() {
        // Returns 2 (DIAL_BACK) until setCallSet has stored a value.
        return shared.getInt("callset", DIAL_BACK);
    }

    public void setCallSet(int callset) {
        editor.putInt("callset", callset);
        // commit writes the preference file synchronously on the calling thread.
        editor.commit();
    }



    /**
     * 设置行为配置
     * @param bean
     * @param is_action
     */
    public  void set_task_bean(Task_Bean.DataBean.ListBean bean, boolean is_action){
        // Only stores the bean and the flag in fields; no call is placed here.
        task_bean = bean;
        this.is_action = is_action;
    }

    /**
     * 回拨
     */
    public void DialBack(String name, String number, String type ) {
        call_name = name;
        call_phone = number;
        boda_call( name, number, type);
    }

    /**
     * 回拨
     */
    public void DialBack(String name, String number, String call_id, String type) {
        call_name = name;
        call_phone = number;
        this.call_id = call_id;
        // Unlike the three-argument overload, this one also stores call_id and forwards it as the
        // "call_id" extra.
        boda_call(name, number, call_id, type);
    }


    /**
     * 回拨
     *
     * @param number
     */
    private void boda_call(String name, String number, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("phone", number);
        bundle.putString("type",type);
        Intent intent = new Intent(act, OutCallActivity.class);
        // act must be a live Activity: the intent is started from it with extras keyed "name",
        // "phone" and "type".
        act.startActivity(intent.putExtras(bundle));
    }

    /**
     * 回拨
     *
     * @param number
     */
    private void boda_call(String name, String number, String call_id, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("phone", number);
        bundle.putString("type",type);
        bundle.putString("call_id",call_id);
        Intent intent = new Intent(act, OutCallActivity.class);
        act.startActivity(intent.putExtras(bundle));
    }
}
