/*
 * Declares two string callbacks that CallBackUtils forwards to one registered listener.
 */
package com.example.phone.callback;

/**
 * 将写好的回调接口放到这里
 */
public interface CallBack {
    void doSomeThing(String s);

    void doThing(String s);
}
