/*
 * Holds a list of id and price pairs; price is text, so arithmetic on it needs parsing first, and
 * getData is null until set.
 */
package com.example.phone.bean;

import java.util.List;

public class Suite_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String price;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }
    }
}
