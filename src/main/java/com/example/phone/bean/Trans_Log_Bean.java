/*
 * Holds a list of entries, each only a title and a create_at String read through getters; nothing
 * here is Serializable.
 */
package com.example.phone.bean;

import java.util.List;

public class Trans_Log_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String create_at;

        public String getTitle() {
            return title;
        }

        public String getCreate_at() {
            return create_at;
        }
    }
}
