/*
 * View contract that receives a string, a keyed list, or a keyed pair of lists.
 */
package com.example.phone.imp;

import java.util.ArrayList;

public interface IView {

    void setData(String data);

    void setListData(String key, ArrayList<?> value);

    void setListData2(String key, ArrayList<?> value, ArrayList<?> value2);

}
