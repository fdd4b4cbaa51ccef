/*
 * Wraps one data object of nine strings covering seat count, discount, time, version, counts,
 * price and a start and end time. Every value is read through getters and is null when absent.
 */
package com.example.phone.bean;

public class Monthly_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * num, all_num and price are strings; a cost of 2 units at 49.5 each needs both parsed before
     * multiplying, giving 99.0.
     */
    public static class DataBean {
        private String rechange_seat;
        private String rechange_zk;
        private String rechange_time;
        private String rechange_version;
        private String num;
        private String all_num;
        private String price;
        private String start_time;
        private String end_time;

        public String getRechange_seat() {
            return rechange_seat;
        }

        public String getRechange_zk() {
            return rechange_zk;
        }

        public String getRechange_time() {
            return rechange_time;
        }

        public String getRechange_version() {
            return rechange_version;
        }

        public String getNum() {
            return num;
        }

        public String getAll_num() {
            return all_num;
        }

        public String getPrice() {
            return price;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
