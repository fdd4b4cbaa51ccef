/*
 * Model contract with three fetches: a plain string result, one keyed list, or a keyed pair of
 * lists, each returned through its own callback interface.
 */
package com.example.phone.imp;

import java.util.ArrayList;

public interface IMode {
    void getData(IGetResultCallBack callBack);

    void getListData(IGetResultListCallBack callBack);

    void getListData2(IGetResultListCallBack2 callBack);

    interface IGetResultCallBack {
        void onResult(String result);
    }

    interface IGetResultListCallBack {
        void onResult(String key, ArrayList<?> value);
    }

    interface IGetResultListCallBack2 {
        void onResult(String key, ArrayList<?> value, ArrayList<?> value2);
    }
}
