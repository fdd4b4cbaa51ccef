/*
 * Wraps a list of entries, each with an id and a value read from the JSON key "default", which
 * Gson maps onto defaultX.
 */
package com.example.phone.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Line_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * "default" is a Java keyword and cannot be a field name, so this annotation binds that
         * JSON key to defaultX.
         */
        @SerializedName("default")
        private String defaultX;

        public String getId() {
            return id;
        }

        public String getDefaultX() {
            return defaultX;
        }

        public void setDefaultX(String defaultX) {
            this.defaultX = defaultX;
        }
    }
}
