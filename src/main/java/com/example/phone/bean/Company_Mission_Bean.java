/*
 * Wraps a list of mission entries, each giving title, status, receivers, creation time, finish
 * flag and task counts as strings. Nothing is set from code, and a missing list makes getData
 * return null.
 */
package com.example.phone.bean;

import java.util.List;

public class Company_Mission_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * finish_task and total_task are strings; a progress of 3 out of 10 needs both parsed to
     * numbers before dividing, and a null value makes parsing throw.
     */
    public static class DataBean {
        private String title;
        private String status;
        private String receive_persons;
        private String create_time;
        private String isfinish;
        private String finish_task;
        private String total_task;

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public String getReceive_persons() {
            return receive_persons;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getIsfinish() {
            return isfinish;
        }

        public String getFinish_task() {
            return finish_task;
        }

        public String getTotal_task() {
            return total_task;
        }
    }
}
