package com.example.phone.bean;

import java.util.List;

public class Rank_List_Bean {
    private List<Rank_List_Bean.DataBean> data;

    public List<Rank_List_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
