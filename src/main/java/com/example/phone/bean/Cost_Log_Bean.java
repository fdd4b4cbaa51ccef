/*
 * Wraps a list of cost records, each with a suite title, creation time and cost amount held as
 * strings, so amounts need parsing before arithmetic.
 */
package com.example.phone.bean;

import java.util.List;

public class Cost_Log_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String suite_title;
        private String createtime;
        private String cost_money;

        public String getSuite_title() {
            return suite_title;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getCost_money() {
            return cost_money;
        }
    }
}
