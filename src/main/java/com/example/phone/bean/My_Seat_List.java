package com.example.phone.bean;

import java.util.List;

public class My_Seat_List {
    private List<My_Seat_List.DataBean> data;

    public List<My_Seat_List.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
