/*
 * Wraps a list of departments, each with id, name, remark and userNum as strings.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Depart_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable with no serialVersionUID, so the JVM computes one from the class shape and any
     * field change alters it.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String remark;
        private String userNum;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getUserNum() {
            return userNum;
        }
    }
}
