/*
 * Holds a list of staff entries with id, username, mobile, role and department. Each entry also
 * has one mutable flag, is_sel, which callers set to mark the entry as chosen.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Staff_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Starts false for each entry and is the only field with a setter; toggling it changes
         * nothing but what isIs_sel returns.
         */
        private boolean is_sel;
        private String id;
        private String username;
        private String mobile;
        private String role;
        private String department_name;
        private String department_id;

        public boolean isIs_sel() {
            return is_sel;
        }

        public void setIs_sel(boolean is_sel) {
            this.is_sel = is_sel;
        }

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRole() {
            return role;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getDepartment_id() {
            return department_id;
        }
    }
}
