package com.example.phone.bean;

import java.util.List;

public class Company_Mission_Bean {
    private List<Company_Mission_Bean.DataBean> data;

    public List<Company_Mission_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
