/*
 * Holds a list of items with title, rest_num, total and id, all Strings with getters only;
 * comparing rest_num with total needs both parsed first.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Task_List_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable so a single item can be written out by itself.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String rest_num;
        private String total;
        private String id;

        public String getTitle() {
            return title;
        }

        public String getRest_num() {
            return rest_num;
        }

        public String getTotal() {
            return total;
        }

        public String getId() {
            return id;
        }
    }
}
