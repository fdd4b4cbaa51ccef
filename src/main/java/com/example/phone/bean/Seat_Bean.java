package com.example.phone.bean;

import java.util.List;

public class Seat_Bean {
    private List<Seat_Bean.DataBean> data;

    public List<Seat_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
