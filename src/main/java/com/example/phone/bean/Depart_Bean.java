package com.example.phone.bean;

import java.util.List;

public class Depart_Bean {
    private List<Depart_Bean.DataBean> data;

    public List<Depart_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
