/*
 * Wraps a list of log entries, each with content and a next follow-up time held as a string, so
 * any date logic must parse it.
 */
package com.example.phone.bean;

import java.util.List;

public class Log_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String next_follow_time;
        private String content;

        public String getNext_follow_time() {
            return next_follow_time;
        }

        public String getContent() {
            return content;
        }
    }
}
