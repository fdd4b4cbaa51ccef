package com.example.phone.bean;

import java.util.List;

public class Trans_Log_Bean {
    private List<Trans_Log_Bean.DataBean> data;

    public List<Trans_Log_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
