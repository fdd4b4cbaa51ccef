/*
 * Holds a list of groups, each with a name, an id and a list of items. Each item is described by
 * text fields such as type, url, pic, title, dsc, progress, read and vodie_time. Every value,
 * counts and times included, is a String. The classes expose only getters, so the objects are
 * filled from outside and are read-only to callers.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Shop_School_Bean {
    /**
     * Null until set; getData then returns null, not an empty list, so callers that iterate it
     * must check first.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;
        private String name;
        private String id;

        public List<ListBean> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        /**
         * Serializable as well, because a serialized DataBean carries its list of these; a
         * non-serializable element would make writing the group fail with
         * NotSerializableException.
         */
        public static class ListBean implements Serializable {
            private String type;
            private String url;
            private String pic;
            private String title;
            private String dsc;
            private String create_at;
            private String progress;
            private String cate_name;
            private String read;
            private String vodie_time;
            private String id;
            private String vid;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getDsc() {
                return dsc;
            }

            public String getCreate_at() {
                return create_at;
            }

            public String getProgress() {
                return progress;
            }

            public String getCate_name() {
                return cate_name;
            }

            public String getRead() {
                return read;
            }

            public String getVodie_time() {
                return vodie_time;
            }

            public String getId() {
                return id;
            }

            public String getVid() {
                return vid;
            }
        }
    }
}
