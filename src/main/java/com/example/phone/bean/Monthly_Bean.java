package com.example.phone.bean;

public class Monthly_Bean {
    private Monthly_Bean.DataBean data;

    public Monthly_Bean.DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
