/*
 * Wraps a list of seat suites, each with id, tag, title, price and original price as strings.
 */
package com.example.phone.bean;

import java.util.List;

public class SeatSuite_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * price and org_price are strings; a discount from 100 to 80 needs both parsed before
     * subtracting to get 20.
     */
    public static class DataBean {
        private String id;
        private String tag;
        private String title;
        private String price;
        private String org_price;

        public String getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getOrg_price() {
            return org_price;
        }
    }
}
