/*
 * Wraps a list of ranking entries, each with icon, username, mobile, call time, call count, y_num,
 * end_num and user id as strings.
 */
package com.example.phone.bean;

import java.util.List;

public class Rank_List_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Counts and call time are text, so ranking by them needs parsing; comparing the strings
     * directly puts "10" before "9".
     */
    public static class DataBean {
        private String icon;
        private String username;
        private String mobile;
        private String call_time;
        private String call_num;
        private String y_num;
        private String end_num;
        private String user_id;

        public String getIcon() {
            return icon;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCall_time() {
            return call_time;
        }

        public String getCall_num() {
            return call_num;
        }

        public String getY_num() {
            return y_num;
        }

        public String getEnd_num() {
            return end_num;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
