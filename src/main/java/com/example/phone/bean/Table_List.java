package com.example.phone.bean;

import java.util.List;

public class Table_List {
    private List<Table_List.DataBean> data;

    public List<Table_List.DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public static class SonBean {
            private String id;
            private String name;
            private String sort_num;
            private String desc;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSort_num() {
                return sort_num;
            }

            public void setSort_num(String sort_num) {
                this.sort_num = sort_num;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
