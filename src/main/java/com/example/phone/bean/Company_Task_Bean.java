package com.example.phone.bean;

import java.util.List;

public class Company_Task_Bean {
    private List<Company_Task_Bean.DataBean> data;

    public List<Company_Task_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
