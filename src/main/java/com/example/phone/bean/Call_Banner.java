package com.example.phone.bean;

public class Call_Banner {
    private Call_Banner.DataBean data;

    public Call_Banner.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public static class CallBannerBean {
            private String pic1;
            private String pic1_url;

            public String getPic1() {
                return pic1;
            }

            public String getPic1_url() {
                return pic1_url;
            }
        }
    }
}
