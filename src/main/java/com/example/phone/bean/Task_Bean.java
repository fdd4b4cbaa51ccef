/*
 * Holds one DataBean with a count, num, and a list of contact entries. Each entry carries name,
 * phone, compay, content, memo, label, address, a check flag and a list of call records. The
 * entries have setters and can be created empty or from a phone and a name, so callers can build
 * and edit them in code; the call records are read-only.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Task_Bean {
    /**
     * A single object here, not a list as in most holders, so getData().getList() gives the
     * entries; either step returns null if unset.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String num;
        private List<ListBean> list;

        public String getNum() {
            return num;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable so one entry, its call records included, can be written out on its own; the
         * parent DataBean is not Serializable.
         */
        public static class ListBean implements Serializable {
            private String name;
            private String phone;
            private String compay;
            private String id;
            private String content;
            private String memo;
            private String label;
            /**
             * No setter: the list is set only from outside, and getCall_list returns the held list
             * itself, so changes to it change this entry.
             */
            private List<CallListBean> call_list;
            private String address;
            /**
             * Starts false; the accessors are getIs_check and setIs_check, not the isX form the
             * other beans use.
             */
            private boolean is_check;
            private String cname;

            /**
             * Leaves every field null and is_check false; callers fill it through the setters.
             */
            public ListBean() {
            }

            /**
             * Note the order: phone comes first, then name; swapping the arguments stores each
             * value in the other field. Every other field stays null.
             */
            public ListBean(String phone, String name) {
                this.phone = phone;
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getCompay() {
                return compay;
            }

            public void setCompay(String compay) {
                this.compay = compay;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public List<CallListBean> getCall_list() {
                return call_list;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public boolean getIs_check() {
                return is_check;
            }

            public void setIs_check(boolean is_check) {
                this.is_check = is_check;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            /**
             * Serializable because a serialized ListBean carries these in call_list; without it,
             * writing the entry would fail with NotSerializableException.
             */
            public static class CallListBean implements Serializable {
                private String start_time;
                private String hold_time;
                private String note;
                private String state;
                private String record_time;
                private String record_url;

                public String getStart_time() {
                    return start_time;
                }

                public String getHold_time() {
                    return hold_time;
                }

                public String getNote() {
                    return note;
                }

                public String getState() {
                    return state;
                }

                public String getRecord_time() {
                    return record_time;
                }

                public String getRecord_url() {
                    return record_url;
                }
            }
        }
    }
}
