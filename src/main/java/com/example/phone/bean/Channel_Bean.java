/*
 * Maps a list of text and type pairs, both strings, filled by reflection and read through getters
 * only.
 */
package com.example.phone.bean;

import java.util.List;

public class Channel_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String text;
        private String type;

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }
    }
}
