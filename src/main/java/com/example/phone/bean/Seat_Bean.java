/*
 * Wraps a list of seats with id, phone, username and money as strings, read through getters only.
 */
package com.example.phone.bean;

import java.util.List;

public class Seat_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * money is text, so totals need each value parsed, which throws on null.
     */
    public static class DataBean {
        private String id;
        private String phone;
        private String username;
        private String money;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getUsername() {
            return username;
        }

        public String getMoney() {
            return money;
        }
    }
}
