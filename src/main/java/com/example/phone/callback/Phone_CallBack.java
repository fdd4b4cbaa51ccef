/*
 * Declares one no-argument callback that Phone_CallBack_Util forwards to its registered listener.
 */
package com.example.phone.callback;

/**
 * 电话界面的单独回调
 */
public interface Phone_CallBack {
    void phone_task();
}
