/*
 * Wraps a list of fee settings, each holding set_key, value, fee and title as strings. fee must be
 * parsed before any arithmetic.
 */
package com.example.phone.bean;

import java.util.List;

public class FeeSet_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String set_key;
        private String value;
        private String fee;
        private String title;

        public String getSet_key() {
            return set_key;
        }

        public String getValue() {
            return value;
        }

        public String getFee() {
            return fee;
        }

        public String getTitle() {
            return title;
        }
    }
}
