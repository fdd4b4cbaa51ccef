package com.example.phone.bean;

import java.util.List;

public class Client_Msg_Bean {
    private List<Client_Msg_Bean.DataBean> data;

    public List<Client_Msg_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
