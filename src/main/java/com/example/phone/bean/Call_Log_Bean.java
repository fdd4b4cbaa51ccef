/*
 * Maps a list of call records; each record has the caller, the called number, times, state and a
 * recording link, all held as strings.
 */
package com.example.phone.bean;

import java.util.List;

public class Call_Log_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String called;
        /**
         * start_time, record_time and hold_time stay as the strings received, so any duration
         * arithmetic must parse them first.
         */
        private String start_time;
        private String state;
        private String record_time;
        private String hold_time;
        /**
         * Null when the record has no recording key, so readers check it before use.
         */
        private String record_url;
        private String caller;

        public String getCalled() {
            return called;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getState() {
            return state;
        }

        public String getRecord_time() {
            return record_time;
        }

        public String getHold_time() {
            return hold_time;
        }

        public String getRecord_url() {
            return record_url;
        }

        public String getCaller() {
            return caller;
        }
    }
}
