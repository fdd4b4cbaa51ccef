/*
 * Loads one page of local data and delivers it through ICallBack.onResult.
 */
package com.example.phone.imp;

import java.util.ArrayList;

public interface ILocalDataMode {
    void getData(ICallBack callBack, int page);

    interface ICallBack {
        void onResult(ArrayList data);
    }
}
