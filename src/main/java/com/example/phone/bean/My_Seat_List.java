/*
 * Wraps a list of seat entries with id, price, suite id, title, phone, open flag, auto flag and
 * seat time, all strings. Getters only.
 */
package com.example.phone.bean;

import java.util.List;

public class My_Seat_List {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * is_open and suite_auto are strings, not booleans, so compare them with equals; seat_price
     * needs parsing before arithmetic.
     */
    public static class DataBean {
        private String id;
        private String seat_price;
        private String seat_suite_id;
        private String seat_title;
        private String phone;
        private String is_open;
        private String suite_auto;
        private String seat_time;

        public String getId() {
            return id;
        }

        public String getSeat_price() {
            return seat_price;
        }

        public String getSeat_suite_id() {
            return seat_suite_id;
        }

        public String getSeat_title() {
            return seat_title;
        }

        public String getPhone() {
            return phone;
        }

        public String getIs_open() {
            return is_open;
        }

        public String getSuite_auto() {
            return suite_auto;
        }

        public String getSeat_time() {
            return seat_time;
        }
    }
}
