/*
 * Wraps a list of contract entries giving order id, order number, title, contract number, start
 * and end times, note and creation time as strings.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Contract_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Only this inner class is Serializable, not Contract_Bean itself. With no serialVersionUID
     * declared, the JVM derives one from the class shape, so adding or removing a field changes it
     * and breaks reading back older serialized data.
     */
    public static class DataBean implements Serializable {
        private String order_id;
        private String order_sn;
        private String title;
        private String contract_sn;
        private String start_time;
        private String end_time;
        private String note;
        private String create_at;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getTitle() {
            return title;
        }

        public String getContract_sn() {
            return contract_sn;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getNote() {
            return note;
        }

        public String getCreate_at() {
            return create_at;
        }
    }
}
