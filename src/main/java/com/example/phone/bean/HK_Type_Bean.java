/*
 * Wraps a plain list of strings returned by getData, or null.
 */
package com.example.phone.bean;

import java.util.List;

public class HK_Type_Bean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
