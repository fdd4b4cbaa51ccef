package com.example.phone.bean;

public class Company_Info_Bean {
    private Company_Info_Bean.DataBean data;

    public Company_Info_Bean.DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
