package com.example.phone.bean;

import java.util.List;

public class Call_Log_Bean {
    private List<Call_Log_Bean.DataBean> data;

    public List<Call_Log_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
