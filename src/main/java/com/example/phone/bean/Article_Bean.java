package com.example.phone.bean;

public class Article_Bean {
    private Article_Bean.DataBeanX data;

    public Article_Bean.DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        public static class DataBean {
        }
    }
}
