package com.example.phone.bean;

import java.util.List;

public class Pay_Log_Bean {
    private List<Pay_Log_Bean.DataBean> data;

    public List<Pay_Log_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
