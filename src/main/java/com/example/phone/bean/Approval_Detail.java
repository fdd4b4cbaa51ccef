/*
 * Maps the response for a single approval: one data object rather than a list, with the requester,
 * status, serial and month text, plus nested leave, pay and common details. These detail objects
 * carry more fields than the ones in Approval_Bean, and each of them adds its own name.
 */
package com.example.phone.bean;

public class Approval_Detail {
    /**
     * Only getters are declared, so values arrive by reflection. A key missing from the response
     * leaves its field null, and getData returns null when data itself is absent.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A class of its own, not Approval_Bean's entry type. The username and icon fields there are
     * approval_username and approval_icon here, so code moving from the list to the detail must
     * map them by hand.
     */
    public static class DataBean {
        private String type;
        private String id;
        private String status;
        private String approval_username;
        private LeaveBean leave;
        private PayBean pay;
        /**
         * Nothing here keeps exactly one of leave, pay and common set; any mix of them can be
         * null.
         */
        private CommonBean common;
        private String approval_icon;
        private String create_time;
        private String approval_sn;
        private String this_month_text;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getApproval_username() {
            return approval_username;
        }

        public LeaveBean getLeave() {
            return leave;
        }

        public PayBean getPay() {
            return pay;
        }

        public CommonBean getCommon() {
            return common;
        }

        public String getApproval_icon() {
            return approval_icon;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getApproval_sn() {
            return approval_sn;
        }

        public String getThis_month_text() {
            return this_month_text;
        }

        public static class CommonBean {
            private String content;
            private String detail;
            private String name;

            public String getContent() {
                return content;
            }

            public String getDetail() {
                return detail;
            }

            public String getName() {
                return name;
            }
        }

        public static class LeaveBean {
            private String position;
            private String leave_type;
            private String strat_time;
            private String end_time;
            /**
             * last_time is stored as received and is not computed from strat_time and end_time.
             */
            private String last_time;
            private String reason;
            private String name;

            public String getPosition() {
                return position;
            }

            public String getLeave_type() {
                return leave_type;
            }

            public String getStrat_time() {
                return strat_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getLast_time() {
                return last_time;
            }

            public String getReason() {
                return reason;
            }

            public String getName() {
                return name;
            }
        }

        public static class PayBean {
            private String depart;
            /**
             * price is a string, so any sum or comparison has to parse it first. The payee fields
             * are plain text with no checks in this class.
             */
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
