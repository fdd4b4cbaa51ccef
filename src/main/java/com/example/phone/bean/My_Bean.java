package com.example.phone.bean;

public class My_Bean {
    private My_Bean.DataBean data;

    public My_Bean.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public static class AppuserBean {
            private String icon;
            private String nickname;

            public String getIcon() {
                return icon;
            }

            public String getNickname() {
                return nickname;
            }
        }

        public static class UsertypeBean {
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
