package com.example.phone.bean;

import java.util.List;

public class Line_Bean {
    private List<Line_Bean.DataBean> data;

    public List<Line_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
