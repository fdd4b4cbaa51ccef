/*
 * Holds a list of entries made of user_id, username and mobile; the DataBean can be built in code
 * through its constructor and has no no-argument constructor.
 */
package com.example.phone.bean;

import java.util.List;

public class Staff_List_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;
        private String username;
        private String mobile;

        /**
         * Stores the three values as given, nulls included; with no setters they stay fixed
         * afterwards.
         */
        public DataBean(String user_id, String username, String mobile) {
            this.user_id = user_id;
            this.username = username;
            this.mobile = mobile;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
