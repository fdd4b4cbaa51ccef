package com.example.phone.bean;

import java.util.List;

public class Msg_Type {
    private List<Msg_Type.DataBean> data;

    public List<Msg_Type.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
