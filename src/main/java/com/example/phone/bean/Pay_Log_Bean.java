/*
 * Wraps a list of payment log entries, each with a memo, creation time and pay amount as strings,
 * so amounts need parsing.
 */
package com.example.phone.bean;

import java.util.List;

public class Pay_Log_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String memo;
        private String createtime;
        private String pay_money;

        public String getMemo() {
            return memo;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getPay_money() {
            return pay_money;
        }
    }
}
