package com.example.phone.bean;

public class Approval_Bean {
    private Approval_Bean.DataBeanX data;

    public Approval_Bean.DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        public static class DataBean {
            public static class CommonBean {
            }

            public static class LeaveBean {
            }

            public static class Pay_Bean {
                private String price;
                private String type;

                public String getPrice() {
                    return price;
                }

                public String getType() {
                    return type;
                }
            }
        }
    }
}
