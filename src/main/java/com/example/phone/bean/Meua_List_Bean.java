package com.example.phone.bean;

import java.util.List;

public class Meua_List_Bean {
    private List<Meua_List_Bean.DataBean> data;

    public List<Meua_List_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
