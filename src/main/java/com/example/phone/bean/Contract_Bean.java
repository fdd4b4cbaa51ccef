package com.example.phone.bean;

import java.util.List;

public class Contract_Bean {
    private List<Contract_Bean.DataBean> data;

    public List<Contract_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
