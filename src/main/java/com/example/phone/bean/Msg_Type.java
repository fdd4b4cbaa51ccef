/*
 * Wraps a list of message categories, each with icon, title, unread count and ctype as strings.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Msg_Type {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable without a serialVersionUID; no_read is text, so a badge count needs parsing,
     * which throws on null.
     */
    public static class DataBean implements Serializable {
        private String icon;
        private String title;
        private String no_read;
        private String ctype;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getNo_read() {
            return no_read;
        }

        public String getCtype() {
            return ctype;
        }
    }
}
