package com.example.phone.bean;

public class Task_Bean {
    private Task_Bean.DataBean data;

    public Task_Bean.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public static class ListBean {
            public static class CallListBean {
            }
        }
    }
}
