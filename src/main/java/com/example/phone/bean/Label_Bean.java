/*
 * Wraps a list of entries that each carry only a name string.
 */
package com.example.phone.bean;

import java.util.List;

public class Label_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
