/*
 * Wraps one data object describing an audit submission: audit state, identity-card number, memo,
 * address, business number and four image references, all as strings. Getters only, returning null
 * for anything not filled.
 */
package com.example.phone.bean;

public class DL_UP_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The idcard_hand, idcard_front, idcard_back and bussiness_img fields are strings, not image
     * data, so callers load the images themselves.
     */
    public static class DataBean {
        private String audit;
        private String id_card;
        private String memo;
        private String address;
        private String bussiness_no;
        private String idcard_hand;
        private String idcard_front;
        private String idcard_back;
        private String bussiness_img;

        public String getAudit() {
            return audit;
        }

        public String getId_card() {
            return id_card;
        }

        public String getMemo() {
            return memo;
        }

        public String getAddress() {
            return address;
        }

        public String getBussiness_no() {
            return bussiness_no;
        }

        public String getIdcard_hand() {
            return idcard_hand;
        }

        public String getIdcard_front() {
            return idcard_front;
        }

        public String getIdcard_back() {
            return idcard_back;
        }

        public String getBussiness_img() {
            return bussiness_img;
        }
    }
}
