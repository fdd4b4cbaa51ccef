package com.example.phone.bean;

import java.util.List;

public class Searchoption_Bean {
    private Searchoption_Bean.DataBean data;

    public Searchoption_Bean.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public static class FilterOptionBean {
            private String att_key;
            private String att_name;
            private List<Searchoption_Bean.DataBean.FilterOptionBean.OptionBean> option;

            public String getAtt_key() {
                return att_key;
            }

            public String getAtt_name() {
                return att_name;
            }

            public List<Searchoption_Bean.DataBean.FilterOptionBean.OptionBean> getOption() {
                return option;
            }

            public static class OptionBean {
            }
        }

        public static class OrderTypeBean {
            private String text;
            private String value;

            public String getText() {
                return text;
            }

            public String getValue() {
                return value;
            }
        }

        public static class SearchTypeBean {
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
