/*
 * Maps a list of field settings, each with an id, a name, a type and string flags for showing,
 * fixing and requiring the field.
 */
package com.example.phone.bean;

import java.util.List;

public class Client_Msg_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * show, fixed and is_required are strings, not booleans, so checks on them compare text.
         * show alone has a setter, which lets callers change it after mapping.
         */
        private String show;
        private String fixed;
        private String att_name;
        private String type;
        private String is_required;

        public String getId() {
            return id;
        }

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }

        public String getFixed() {
            return fixed;
        }

        public String getAtt_name() {
            return att_name;
        }

        public String getType() {
            return type;
        }

        public String getIs_required() {
            return is_required;
        }
    }
}
