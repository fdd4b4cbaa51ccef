/*
 * Holds a flat list of tags, each with id, name and sort_num as Strings read only through getters;
 * unlike the Table_List entries, these tags have no children and no setters.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Tag_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String sort_num;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSort_num() {
            return sort_num;
        }
    }
}
