package com.example.phone.bean;

import java.util.List;

public class Role_Bean {
    private List<Role_Bean.DataBean> data;

    public List<Role_Bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
