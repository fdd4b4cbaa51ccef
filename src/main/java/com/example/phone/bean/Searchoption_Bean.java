/*
 * Wraps one data object of three option lists: search types, order types and filter options. Each
 * filter option has a key, a name and its own list of text-value pairs. Every nested class is
 * Serializable, so the whole graph can be serialized provided the List instances are serializable
 * too.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Searchoption_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable without a serialVersionUID, so the JVM computes one from the class shape and
     * any field change alters it.
     */
    public static class DataBean implements Serializable {
        private List<SearchTypeBean> searchType;
        private List<OrderTypeBean> orderType;
        private List<FilterOptionBean> filterOption;

        public List<SearchTypeBean> getSearchType() {
            return searchType;
        }

        public List<OrderTypeBean> getOrderType() {
            return orderType;
        }

        public List<FilterOptionBean> getFilterOption() {
            return filterOption;
        }

        /**
         * att_key names the filter and option lists its choices; an option list may be null.
         */
        public static class FilterOptionBean implements Serializable {
            private String att_key;
            private String att_name;
            private List<OptionBean> option;

            public String getAtt_key() {
                return att_key;
            }

            public String getAtt_name() {
                return att_name;
            }

            public List<OptionBean> getOption() {
                return option;
            }

            /**
             * Each choice pairs display text with the value string.
             */
            public static class OptionBean implements Serializable {
                private String text;
                private String value;

                public String getText() {
                    return text;
                }

                public String getValue() {
                    return value;
                }
            }
        }

        /**
         * Same two fields as SearchTypeBean, declared in the other order, which makes no
         * difference to reading them.
         */
        public static class OrderTypeBean implements Serializable {
            private String text;
            private String value;

            public String getText() {
                return text;
            }

            public String getValue() {
                return value;
            }
        }

        public static class SearchTypeBean implements Serializable {
            private String value;
            private String text;

            public String getValue() {
                return value;
            }

            public String getText() {
                return text;
            }
        }
    }
}
