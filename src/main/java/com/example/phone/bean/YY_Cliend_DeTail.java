/*
 * Holds one DataBean whose only content is a list of call records, each a start_time, hold_time,
 * note and state String; reaching them takes getData().getCall_list(), and each step is null until
 * set.
 */
package com.example.phone.bean;

import java.util.List;

public class YY_Cliend_DeTail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CallListBean> call_list;

        public List<CallListBean> getCall_list() {
            return call_list;
        }

        /**
         * Same first four fields as Task_Bean's CallListBean, but without the record fields and
         * not Serializable.
         */
        public static class CallListBean {
            private String start_time;
            private String hold_time;
            private String note;
            private String state;

            public String getStart_time() {
                return start_time;
            }

            public String getHold_time() {
                return hold_time;
            }

            public String getNote() {
                return note;
            }

            public String getState() {
                return state;
            }
        }
    }
}
