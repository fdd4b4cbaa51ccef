/*
 * Keeps one static CallBack and forwards both string events to it; a later setCallBack replaces
 * the earlier one, and either forwarder needs one set first.
 */
package com.example.phone.callback;

/**
 * 一般回调的工具类
 */
public class CallBackUtils {

    private static CallBack mCallBack;

    public static void setCallBack(CallBack callBack) {
        CallBackUtils.mCallBack = callBack;
    }

    public static void doSomeThing(String result) {
        mCallBack.doSomeThing(result);
    }

    public static void doThing(String s) {
        mCallBack.doThing(s);
    }
}
