package com.example.phone.bean;

import java.util.List;

public class Suite_Bean {
    private List<Suite_Bean.DataBean> data;

    public List<Suite_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
