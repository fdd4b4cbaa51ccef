/*
 * Wraps a list of entries, each pairing a role string with its display text.
 */
package com.example.phone.bean;

import java.util.List;

public class Role_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String role;
        private String text;

        public String getRole() {
            return role;
        }

        public String getText() {
            return text;
        }
    }
}
