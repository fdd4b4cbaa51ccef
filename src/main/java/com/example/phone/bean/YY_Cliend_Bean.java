package com.example.phone.bean;

public class YY_Cliend_Bean {
    private YY_Cliend_Bean.YY_DataBean data;

    public YY_Cliend_Bean.YY_DataBean getData() {
        return data;
    }

    public static class YY_DataBean {
        private String num;
        private String data;

        public String getNum() {
            return num;
        }

        public String getData() {
            return data;
        }

        public static class DataBean {
        }
    }
}
