package com.example.phone.bean;

import java.util.List;

public class FeeSet_Bean {
    private List<FeeSet_Bean.DataBean> data;

    public List<FeeSet_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
