package com.example.phone.bean;

public class Teem_Bean {
    private Teem_Bean.DataBeanX data;

    public Teem_Bean.DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        public static class DataBean {
        }
    }
}
