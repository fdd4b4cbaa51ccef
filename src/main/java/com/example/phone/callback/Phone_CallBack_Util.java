/*
 * Keeps one static Phone_CallBack and forwards phone_task to it; setCallBack must run first, and a
 * later call replaces the listener.
 */
package com.example.phone.callback;

/**
 * 电话界面回调的工具类
 */
public class Phone_CallBack_Util {
    private static Phone_CallBack mCallBack;

    public static void setCallBack(Phone_CallBack callBack) {
        Phone_CallBack_Util.mCallBack = callBack;
    }

    public static void phone_task() {
        mCallBack.phone_task();
    }
}
