/*
 * Wraps one data object describing the current user: ids, mobile, share links, money, department,
 * rest time and a direct-call value, plus three nested objects. appuser gives icon and nickname,
 * company reuses Company_Bean, and usertype gives an id. Any nested object can be null, so reading
 * a field through it needs a null check first.
 */
package com.example.phone.bean;

public class My_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String usertype_id;
        private String id;
        private String mobile;
        private String share_url;
        private String share_pic;
        private String money;
        private AppuserBean appuser;
        /**
         * Reuses the top-level Company_Bean, so a change to that class changes what this field
         * exposes.
         */
        private Company_Bean company;
        private UsertypeBean usertype;
        private String directCall;
        private String department;
        private String rest_time;

        public String getUsertype_id() {
            return usertype_id;
        }

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShare_pic() {
            return share_pic;
        }

        public String getMoney() {
            return money;
        }

        public AppuserBean getAppuser() {
            return appuser;
        }

        public Company_Bean getCompany() {
            return company;
        }

        public UsertypeBean getUsertype() {
            return usertype;
        }

        public String getDirectCall() {
            return directCall;
        }

        public String getDepartment() {
            return department;
        }

        public String getRest_time() {
            return rest_time;
        }

        /**
         * Holds only the icon and nickname strings.
         */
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

        /**
         * Its id duplicates what usertype_id may carry on the outer object; nothing here keeps the
         * two in step.
         */
        public static class UsertypeBean {
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
