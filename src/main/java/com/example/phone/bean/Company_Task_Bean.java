/*
 * Wraps a list of task entries with id, title, total and creation time, all strings.
 */
package com.example.phone.bean;

import java.util.List;

public class Company_Task_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * total is text, so summing totals needs each value parsed first.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String total;
        private String create_time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal() {
            return total;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
