package com.example.phone.bean;

public class DL_UP_Bean {
    private DL_UP_Bean.DataBean data;

    public DL_UP_Bean.DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
