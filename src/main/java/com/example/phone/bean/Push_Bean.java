/*
 * Holds two nested objects with no data wrapper: url gives routing strings and params gives an id.
 * Either may be null, so reading through them needs a check first.
 */
package com.example.phone.bean;

public class Push_Bean {
    private UrlBean url;
    private ParamsBean params;

    public UrlBean getUrl() {
        return url;
    }

    public ParamsBean getParams() {
        return params;
    }

    /**
     * Carries only an id string.
     */
    public static class ParamsBean {
        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * Six string fields, out, router, phone, order, gid and cname, with getters only and null when
     * absent.
     */
    public static class UrlBean {
        private String out;
        private String router;
        private String phone;
        private String order;
        private String gid;
        private String cname;

        public String getOut() {
            return out;
        }

        public String getRouter() {
            return router;
        }

        public String getPhone() {
            return phone;
        }

        public String getOrder() {
            return order;
        }

        public String getGid() {
            return gid;
        }

        public String getCname() {
            return cname;
        }
    }
}
