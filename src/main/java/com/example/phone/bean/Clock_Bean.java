package com.example.phone.bean;

public class Clock_Bean {
    private Clock_Bean.DataBean data;

    public Clock_Bean.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public static class ClassInfoBean {
            private String text;
            private String finish_time;
            private boolean error;
            private String finish_status;
            private String type;

            public String getText() {
                return text;
            }

            public String getFinish_time() {
                return finish_time;
            }

            public boolean getError() {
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
