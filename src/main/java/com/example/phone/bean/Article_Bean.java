/*
 * Maps an article list response with two data levels, an outer object and then the list. Each
 * article has one extra field that holds view state.
 */
package com.example.phone.bean;

import java.util.List;

public class Article_Bean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String url;
            private String title;
            private String des;
            private String createtime;
            private String content;
            /**
             * The only field with a setter, so code can change it after mapping. It starts false
             * unless the mapped data sets it.
             */
            private boolean show;

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }

            public String getDes() {
                return des;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getContent() {
                return content;
            }

            public boolean getShow() {
                return show;
            }

            public void setShow(boolean show) {
                this.show = show;
            }
        }
    }
}
