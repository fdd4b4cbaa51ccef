package com.example.phone.bean;

import java.util.List;

public class Task_List_Bean {
    private List<Task_List_Bean.DataBean> data;

    public List<Task_List_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
