/*
 * Holds a list of items, each an id, title, desc and price held as Strings and readable only
 * through getters.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Suite_List_bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable so a single item can be written out as one object; the outer holder is not.
     */
    public static class DataBean implements Serializable {
        private String price;
        private String id;
        private String title;
        private String desc;

        public String getPrice() {
            return price;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
