package com.example.phone.bean;

import java.util.List;

public class Cost_Log_Bean {
    private List<Cost_Log_Bean.DataBean> data;

    public List<Cost_Log_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
