package com.example.phone.bean;

public class Message_De_Bean {
    private Message_De_Bean.DataBean data;

    public Message_De_Bean.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public static class ListBean {
        }
    }
}
