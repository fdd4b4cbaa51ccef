/*
 * Wraps one data object that gathers a company's balance, today's call statistics, seat counts, a
 * list of summary tabs and three chart series lists. The chart lists hold CallLogBean,
 * CallMoneyBean and CustomerBean entries, each pairing label strings on x with Float values on y
 * and, for two of them, y2. Scalar figures are all strings, so any arithmetic starts with parsing.
 * Every value is read through getters only and is null when absent.
 */
package com.example.phone.bean;

import java.util.List;

public class Company_Msg_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Counts such as use_seat, unuse_seat and total_seat are independent strings; nothing here
     * checks that used plus unused equals the total.
     */
    public static class DataBean {
        private String com_money;
        private String today_call_cost;
        private String today_call_total;
        private String today_call_answer;
        private String today_call_rate;
        private String today_new_customer;
        private String today_finish_customer;
        /**
         * Each TabBean gives a colour, icon, text and number, all as strings, so a colour value
         * must be parsed before use.
         */
        private List<TabBean> tab;
        private String unuse_seat;
        private String use_seat;
        private String total_seat;
        /**
         * callMoney, call_log and customer are lists of series objects, so a caller picks an entry
         * first and then reads its x and y lists.
         */
        private List<CallMoneyBean> callMoney;
        private List<CallLogBean> call_log;
        private List<CustomerBean> customer;

        public String getCom_money() {
            return com_money;
        }

        public String getToday_call_cost() {
            return today_call_cost;
        }

        public String getToday_call_total() {
            return today_call_total;
        }

        public String getToday_call_answer() {
            return today_call_answer;
        }

        public String getToday_call_rate() {
            return today_call_rate;
        }

        public String getToday_new_customer() {
            return today_new_customer;
        }

        public String getToday_finish_customer() {
            return today_finish_customer;
        }

        public List<TabBean> getTab() {
            return tab;
        }

        public String getUnuse_seat() {
            return unuse_seat;
        }

        public String getUse_seat() {
            return use_seat;
        }

        public String getTotal_seat() {
            return total_seat;
        }

        public List<CallMoneyBean> getCallMoney() {
            return callMoney;
        }

        public List<CallLogBean> getCall_log() {
            return call_log;
        }

        public List<CustomerBean> getCustomer() {
            return customer;
        }

        /**
         * Same field set as CustomerBean: a date text, a lable list, x strings and two Float
         * series, y and y2.
         */
        public static class CallLogBean {
            private String date_text;
            private List<String> lable;
            private List<String> x;
            /**
             * Elements are boxed Float, so an element may be null, and unboxing a null to float
             * throws NullPointerException; nothing here checks that y and x have equal length.
             */
            private List<Float> y;
            private List<Float> y2;

            public String getDate_text() {
                return date_text;
            }

            public List<String> getLable() {
                return lable;
            }

            public List<String> getX() {
                return x;
            }

            public List<Float> getY() {
                return y;
            }

            public List<Float> getY2() {
                return y2;
            }
        }

        /**
         * Carries only one value series, y, with no lable list and no y2.
         */
        public static class CallMoneyBean {
            private String date_text;
            private List<String> x;
            private List<Float> y;

            public String getDate_text() {
                return date_text;
            }

            public List<String> getX() {
                return x;
            }

            public List<Float> getY() {
                return y;
            }
        }

        /**
         * Shape matches CallLogBean exactly, so code handling one can read the other the same way.
         */
        public static class CustomerBean {
            private String date_text;
            private List<String> lable;
            private List<String> x;
            private List<Float> y;
            private List<Float> y2;

            public String getDate_text() {
                return date_text;
            }

            public List<String> getLable() {
                return lable;
            }

            public List<String> getX() {
                return x;
            }

            public List<Float> getY() {
                return y;
            }

            public List<Float> getY2() {
                return y2;
            }
        }

        /**
         * Every field is a String, num included, so numeric display or sums need parsing.
         */
        public static class TabBean {
            private String color;
            private String icon;
            private String text;
            private String num;

            public String getColor() {
                return color;
            }

            public String getIcon() {
                return icon;
            }

            public String getText() {
                return text;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
