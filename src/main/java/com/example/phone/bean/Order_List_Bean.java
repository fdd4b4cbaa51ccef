/*
 * Wraps a list of orders, each with order number, id, amount, time and note as strings.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Order_List_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable without a serialVersionUID, so the computed identifier changes whenever fields
     * change.
     */
    public static class DataBean implements Serializable {
        private String order_sn;
        private String id;
        private String order_money;
        private String order_time;
        private String note;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getId() {
            return id;
        }

        public String getOrder_money() {
            return order_money;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getNote() {
            return note;
        }
    }
}
