package com.example.phone.bean;

import java.util.List;

public class Arr_List_Baen {
    private List<Arr_List_Baen.DataBean> data;

    public List<Arr_List_Baen.DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public static class OptionBean {
        }
    }
}
