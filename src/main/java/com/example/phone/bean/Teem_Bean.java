/*
 * Holds a two-level wrapper: the top-level data is one DataBeanX, and its own data is the list of
 * items, so reaching an item takes getData().getData(). Each item has id, title, type, content,
 * images, videoUrl and url as read-only Strings.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Teem_Bean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Serializable so one item can be written out alone; images is a single String, not a
         * list, and is returned as held.
         */
        public static class DataBean implements Serializable {
            private String id;
            private String title;
            private String type;
            private String content;
            private String images;
            private String videoUrl;
            private String url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getImages() {
                return images;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
