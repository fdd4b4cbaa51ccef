package com.example.phone.bean;

import java.util.List;

public class Suite_List_bean {
    private List<Suite_List_bean.DataBean> data;

    public List<Suite_List_bean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
