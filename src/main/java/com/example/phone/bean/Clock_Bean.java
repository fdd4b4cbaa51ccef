/*
 * Wraps a response whose data object holds a list of class-info entries, each carrying text,
 * finish time, error, finish status and type as plain strings. No field has a setter or
 * constructor, so values can only be written reflectively, and any getter returns null until then.
 */
package com.example.phone.bean;

import java.util.List;

public class Clock_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ClassInfoBean> class_info;

        public List<ClassInfoBean> getClass_info() {
            return class_info;
        }

        /**
         * Every field here is a String, so a time or status must be parsed or compared with equals
         * by the caller.
         */
        public static class ClassInfoBean {
            private String text;
            private String finish_time;
            private String error;
            private String finish_status;
            private String type;

            public String getText() {
                return text;
            }

            public String getFinish_time() {
                return finish_time;
            }

            public String getError() {
                return error;
            }

            public String getFinish_status() {
                return finish_status;
            }

            public String getType() {
                return type;
            }
        }
    }
}
