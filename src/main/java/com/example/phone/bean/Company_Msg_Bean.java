package com.example.phone.bean;

import java.util.List;

public class Company_Msg_Bean {
    private Company_Msg_Bean.DataBean data;

    public Company_Msg_Bean.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public static class CallLogBean {
            private String date_text;
            private List<String> lable;
            private String x;
            private String y;
            private String y2;

            public String getDate_text() {
                return date_text;
            }

            public List<String> getLable() {
                return lable;
            }

            public String getX() {
                return x;
            }

            public String getY() {
                return y;
            }

            public String getY2() {
                return y2;
            }
        }

        public static class CallMoneyBean {
            private String date_text;
            private String x;
            private String y;

            public String getDate_text() {
                return date_text;
            }

            public String getX() {
                return x;
            }

            public String getY() {
                return y;
            }
        }

        public static class CustomerBean {
            private String date_text;
            private List<String> lable;
            private String x;
            private String y;
            private String y2;

            public String getDate_text() {
                return date_text;
            }

            public List<String> getLable() {
                return lable;
            }

            public String getX() {
                return x;
            }

            public String getY() {
                return y;
            }

            public String getY2() {
                return y2;
            }
        }

        public static class TabBean {
            private boolean color;
            private String icon;
            private String text;
            private String num;

            public boolean getColor() {
                return color;
            }

            public String getIcon() {
                return icon;
            }

            public String getText() {
                return text;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
