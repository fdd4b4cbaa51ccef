/*
 * Wraps a list of payment records with id, order number, type, money, remit time, income way and
 * note as strings.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class HK_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable without a serialVersionUID, so changing fields changes the computed identifier;
     * money is text and needs parsing, which throws on null or malformed values.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String order_sn;
        private String type;
        private String money;
        private String remit_time;
        private String income_way;
        private String note;

        public String getId() {
            return id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getType() {
            return type;
        }

        public String getMoney() {
            return money;
        }

        public String getRemit_time() {
            return remit_time;
        }

        public String getIncome_way() {
            return income_way;
        }

        public String getNote() {
            return note;
        }
    }
}
