/*
 * Holds one YY_DataBean with a count, num, and a list of booked customers. Each customer has id,
 * phone, name, company, content, other_info, book_time and pass_tip as read-only Strings. The list
 * sits two levels down, so callers go through getData().getData().
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class YY_Cliend_Bean {
    private YY_DataBean data;

    public YY_DataBean getData() {
        return data;
    }

    public static class YY_DataBean {
        /**
         * Text; nothing here ties it to the list's size.
         */
        private String num;
        private List<DataBean> data;

        public String getNum() {
            return num;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Serializable so one customer entry can be written out on its own; the wrappers above it
         * are not.
         */
        public static class DataBean implements Serializable {
            private String id;
            private String customer_phone;
            private String customer_name;
            private String company;
            private String content;
            private String other_info;
            private String book_time;
            private String pass_tip;

            public String getId() {
                return id;
            }

            public String getCustomer_phone() {
                return customer_phone;
            }

            public String getCustomer_name() {
                return customer_name;
            }

            public String getCompany() {
                return company;
            }

            public String getContent() {
                return content;
            }

            public String getOther_info() {
                return other_info;
            }

            public String getBook_time() {
                return book_time;
            }

            public String getPass_tip() {
                return pass_tip;
            }
        }
    }
}
