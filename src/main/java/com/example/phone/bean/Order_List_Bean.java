package com.example.phone.bean;

import java.util.List;

public class Order_List_Bean {
    private List<Order_List_Bean.DataBean> data;

    public List<Order_List_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
