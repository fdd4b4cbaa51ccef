/*
 * Holds a list of terms, each with id, title, content and an is_default flag; only that flag can
 * be changed after the object is filled.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Term_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String title;
        private String content;
        /**
         * A String, not a boolean, so callers compare text values to read or set it.
         */
        private String is_default;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }
    }
}
