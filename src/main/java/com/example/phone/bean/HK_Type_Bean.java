package com.example.phone.bean;

public class HK_Type_Bean {
    private String data;

    public String getData() {
        return data;
    }
}
