package com.example.phone.bean;

public class YY_Cliend_DeTail {
    private YY_Cliend_DeTail.DataBean data;

    public YY_Cliend_DeTail.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public static class CallListBean {
        }
    }
}
