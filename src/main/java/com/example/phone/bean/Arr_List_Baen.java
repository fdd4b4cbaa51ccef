/*
 * Maps a list of attribute definitions. Each has a key, a display name, two type strings and an
 * optional list of options that pair a text with a value, all filled by reflection through getters
 * only.
 */
package com.example.phone.bean;

import java.util.List;

public class Arr_List_Baen {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String atype;
        private String type;
        private String att_name;
        /**
         * This list is null when the response has no option key, so readers check it before
         * iterating.
         */
        private List<OptionBean> option;
        private String att_key;

        public String getAtype() {
            return atype;
        }

        public String getType() {
            return type;
        }

        public String getAtt_name() {
            return att_name;
        }

        public List<OptionBean> getOption() {
            return option;
        }

        public String getAtt_key() {
            return att_key;
        }

        public static class OptionBean {
            private String text;
            private String value;

            public String getText() {
                return text;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
