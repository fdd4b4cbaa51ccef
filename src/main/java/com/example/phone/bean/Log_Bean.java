package com.example.phone.bean;

import java.util.List;

public class Log_Bean {
    private List<Log_Bean.DataBean> data;

    public List<Log_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
