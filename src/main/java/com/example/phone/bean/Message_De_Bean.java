/*
 * Wraps data holding a list of message entries, each with id, url, creation time, title, content
 * and a selection flag. The flag is the only field with a setter, so it is the one value the app
 * changes after the entries are filled.
 */
package com.example.phone.bean;

import java.util.List;

public class Message_De_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * A primitive boolean, so it starts false when the input omits it and can never be
             * null.
             */
            private boolean is_sel;
            private String id;
            private String url;
            private String createtime;
            private String title;
            private String content;

            public boolean isIs_sel() {
                return is_sel;
            }

            /**
             * Selection state lives on each entry, so flags stay with their entry when the list is
             * reordered.
             */
            public void setIs_sel(boolean is_sel) {
                this.is_sel = is_sel;
            }

            public String getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
