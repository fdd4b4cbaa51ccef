package com.example.phone.bean;

import java.util.List;

public class Staff_Bean {
    private List<Staff_Bean.DataBean> data;

    public List<Staff_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
