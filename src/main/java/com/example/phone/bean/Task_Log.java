/*
 * Holds a list of log entries, each a title, num and created_at as read-only Strings; none of the
 * classes is Serializable, and getData is null until set.
 */
package com.example.phone.bean;

import java.util.List;

public class Task_Log {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String num;
        private String created_at;

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
