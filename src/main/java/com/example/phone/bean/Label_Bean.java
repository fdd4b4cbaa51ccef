package com.example.phone.bean;

import java.util.List;

public class Label_Bean {
    private List<Label_Bean.DataBean> data;

    public List<Label_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
