package com.example.phone.bean;

import java.util.List;

public class SeatSuite_Bean {
    private List<SeatSuite_Bean.DataBean> data;

    public List<SeatSuite_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
