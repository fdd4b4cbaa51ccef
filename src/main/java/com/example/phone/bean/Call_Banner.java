/*
 * Maps a banner response whose data object holds a call_banner list; each item pairs a picture
 * field with a link field.
 */
package com.example.phone.bean;

import java.util.List;

public class Call_Banner {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CallBannerBean> call_banner;

        public List<CallBannerBean> getCall_banner() {
            return call_banner;
        }

        public static class CallBannerBean {
            private String pic1;
            /**
             * pic1_url is kept separate from pic1, and either is null when its key was absent.
             */
            private String pic1_url;

            public String getPic1() {
                return pic1;
            }

            public String getPic1_url() {
                return pic1_url;
            }
        }
    }
}
