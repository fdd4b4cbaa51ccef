package com.example.phone.bean;

import java.util.List;

public class Channel_Bean {
    private List<Channel_Bean.DataBean> data;

    public List<Channel_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
