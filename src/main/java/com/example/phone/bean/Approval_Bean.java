/*
 * Maps the approval list response: an outer data object holds a count string and the entry list,
 * and each entry carries nested leave, pay and common detail objects. Only getters are declared,
 * so every value is filled in by reflection and stays null when its key is absent.
 */
package com.example.phone.bean;

import java.util.List;

public class Approval_Bean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private String count;
        /**
         * Also named data, so the entries sit two levels down, at getData().getData(). count is a
         * string kept beside the list and is not derived from its size.
         */
        private List<DataBean> data;

        public String getCount() {
            return count;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Every field is a string or an object, so status, type and create_time stay in the form
         * they were received in. Comparing or sorting by them needs parsing first.
         */
        public static class DataBean {
            private String id;
            private String icon;
            /**
             * leave, pay and common are independent fields, and the class lets any of them be
             * null, so readers check each one before use.
             */
            private LeaveBean leave;
            private Pay_Bean pay;
            private CommonBean common;
            private String type;
            private String username;
            private String create_time;
            private String status;

            public String getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public LeaveBean getLeave() {
                return leave;
            }

            public Pay_Bean getPay() {
                return pay;
            }

            public CommonBean getCommon() {
                return common;
            }

            public String getType() {
                return type;
            }

            public String getUsername() {
                return username;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getStatus() {
                return status;
            }

            public static class CommonBean {
                private String content;
                private String detail;

                public String getContent() {
                    return content;
                }

                public String getDetail() {
                    return detail;
                }
            }

            public static class LeaveBean {
                private String leave_type;
                private String strat_time;
                private String end_time;

                public String getLeave_type() {
                    return leave_type;
                }

                public String getStrat_time() {
                    return strat_time;
                }

                public String getEnd_time() {
                    return end_time;
                }
            }

            public static class Pay_Bean {
                private String price;
                /**
                 * This type belongs to the payment and is separate from the entry's own type
                 * field.
                 */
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
