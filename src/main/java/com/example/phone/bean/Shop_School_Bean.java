package com.example.phone.bean;

import java.util.List;

public class Shop_School_Bean {
    private List<Shop_School_Bean.DataBean> data;

    public List<Shop_School_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public static class ListBean {
        }
    }
}
