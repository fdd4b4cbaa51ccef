package com.example.phone.bean;

import java.util.List;

public class Term_Bean {
    private List<Term_Bean.DataBean> data;

    public List<Term_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
