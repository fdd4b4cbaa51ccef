package com.example.phone.bean;

import java.util.List;

public class Task_Log {
    private List<Task_Log.DataBean> data;

    public List<Task_Log.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
