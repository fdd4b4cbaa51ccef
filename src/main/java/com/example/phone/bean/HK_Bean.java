package com.example.phone.bean;

import java.util.List;

public class HK_Bean {
    private List<HK_Bean.DataBean> data;

    public List<HK_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
