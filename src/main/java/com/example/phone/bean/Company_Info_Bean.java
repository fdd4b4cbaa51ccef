/*
 * Wraps a single data object describing a company by name, address, introduction, scale and id,
 * all strings with getters only.
 */
package com.example.phone.bean;

public class Company_Info_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * getId returns the id as text, so numeric use needs parsing, which throws on null or
     * non-numeric input.
     */
    public static class DataBean {
        private String name;
        private String address;
        private String introduction;
        private String scale;
        private String id;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getScale() {
            return scale;
        }

        public String getId() {
            return id;
        }
    }
}
