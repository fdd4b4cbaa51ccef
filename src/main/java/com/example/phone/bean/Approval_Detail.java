package com.example.phone.bean;

public class Approval_Detail {
    private Approval_Detail.DataBean data;

    public Approval_Detail.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public static class CommonBean {
        }

        public static class LeaveBean {
        }

        public static class PayBean {
            private String depart;
            private String price;
            private String type;
            private String payee_name;
            private String payee_account;
            private String name;

            public String getDepart() {
                return depart;
            }

            public String getPrice() {
                return price;
            }

            public String getType() {
                return type;
            }

            public String getPayee_name() {
                return payee_name;
            }

            public String getPayee_account() {
                return payee_account;
            }

            public String getName() {
                return name;
            }
        }
    }
}
