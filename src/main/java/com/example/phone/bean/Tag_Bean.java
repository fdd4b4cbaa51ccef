package com.example.phone.bean;

import java.util.List;

public class Tag_Bean {
    private List<Tag_Bean.DataBean> data;

    public List<Tag_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
