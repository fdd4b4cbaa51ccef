/*
 * Holds a two-level list: each DataBean has id, name, desc, sort_num and a list of SonBean
 * children with the same fields. Only the children can be created in code and renamed or
 * renumbered through setters; the parents are read-only.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Table_List {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String desc;
        /**
         * Text, not a number: compared as Strings, "10" sorts before "2", so ordering by it needs
         * the value parsed.
         */
        private String sort_num;
        private List<SonBean> son;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getSort_num() {
            return sort_num;
        }

        public List<SonBean> getSon() {
            return son;
        }

        /**
         * Serializable because a serialized DataBean carries its son list; mutable so callers can
         * edit name and sort_num in place.
         */
        public static class SonBean implements Serializable {
            private String id;
            private String name;
            private String sort_num;
            private String desc;

            public SonBean(String id, String name, String sort_num, String desc) {
                this.id = id;
                this.name = name;
                this.sort_num = sort_num;
                this.desc = desc;
            }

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
