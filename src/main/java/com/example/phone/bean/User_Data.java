/*
 * Mirrors a server reply: a success flag, an integer code, a message and a nested DataBean of
 * statistics, following the sample in the class comment. All access goes through getters and
 * setters, so a JSON mapper or a caller can fill the object. DataBean keeps every count and ratio
 * as a string, and its label list holds name/value pairs.
 */
package com.example.phone.bean;

import java.util.List;

/**
 * 用户信息返回数据
 */

public class User_Data {

    /**
     * success : true
     * code : 204
     * data : {"taskAll":"2","userAll":"1000"}
     * msg : 查询成功
     */

    private boolean success;
    /**
     * An int, so a reply code such as the sample's 204 arrives as a number, not as text.
     */
    private int code;
    /**
     * Stays null if never set, so reading statistics needs a null check first.
     */
    private DataBean data;
    private String msg;

    /**
     * success and code are separate values: the sample pairs true with 204, and neither is derived
     * from the other here.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Every field is a String, even for numbers, so a missing value is null rather than zero and
     * must be handled before parsing.
     */
    public static class DataBean {
        /**
         * taskAll : 2
         * userAll : 1000
         * is_answer : 1
         * addKf: 0
         * all_stime : 65
         * p_ctime : 1
         * taskUncall : 1
         * childNum : 10
         * not_call : 1
         * is_call : 1
         * no_answer : 3
         * end_bl : 1
         * answer_bl : 66.67
         * not_is_answer : 3
         * kf_bl : 33.33
         * label : [{"name":"测试","value":"1"},{"name":"回答","value":"2"}]
         */

        private String taskAll;
        /**
         * The sample's "1000" is kept as text, so it must be parsed before any numeric comparison.
         */
        private String userAll;
        private String taskUncall;
        private String is_answer;
        private String addKf;
        private String not_call;
        private String is_call;
        private String no_answer;
        private String end_bl;
        /**
         * answer_bl and kf_bl hold decimal text such as "66.67" and "33.33", so Integer.parseInt
         * would fail on them.
         */
        private String answer_bl;
        private String not_is_answer;
        private String kf_bl;

        /**
         * hasPhone is not in the sample above; it stays null unless set.
         */
        private String hasPhone;

        /**
         * Null until set, so an absent label array gives null rather than an empty list.
         */
        private List<LabelBean> label;
        private String childNum;
        /**
         * all_stime and p_ctime carry the sample values 65 and 1, kept as text like the other
         * fields.
         */
        private String all_stime;
        private String p_ctime;
        public String getTaskUncall() {
            return taskUncall;
        }

        public void setTaskUncall(String taskUncall) {
            this.taskUncall = taskUncall;
        }

        public String getChildNum() {
            return childNum;
        }

        public void setChildNum(String childNum) {
            this.childNum = childNum;
        }

        public String getNot_call() {
            return not_call;
        }

        public void setNot_call(String not_call) {
            this.not_call = not_call;
        }

        public String getIs_call() {
            return is_call;
        }

        public void setIs_call(String is_call) {
            this.is_call = is_call;
        }

        public String getNo_answer() {
            return no_answer;
        }

        public void setNo_answer(String no_answer) {
            this.no_answer = no_answer;
        }

        public String getEnd_bl() {
            return end_bl;
        }

        public void setEnd_bl(String end_bl) {
            this.end_bl = end_bl;
        }

        public String getAnswer_bl() {
            return answer_bl;
        }

        public void setAnswer_bl(String answer_bl) {
            this.answer_bl = answer_bl;
        }

        public String getNot_is_answer() {
            return not_is_answer;
        }

        public void setNot_is_answer(String not_is_answer) {
            this.not_is_answer = not_is_answer;
        }

        public String getKf_bl() {
            return kf_bl;
        }

        public void setKf_bl(String kf_bl) {
            this.kf_bl = kf_bl;
        }

        public List<LabelBean> getLabel() {
            return label;
        }

        public void setLabel(List<LabelBean> label) {
            this.label = label;
        }

        public String getHasPhone() {
            return hasPhone;
        }

        public void setHasPhone(String hasPhone) {
            this.hasPhone = hasPhone;
        }

        public String getTaskAll() {
            return taskAll;
        }

        public void setTaskAll(String taskAll) {
            this.taskAll = taskAll;
        }

        public String getUserAll() {
            return userAll;
        }

        public void setUserAll(String userAll) {
            this.userAll = userAll;
        }

        public String getIs_answer() {
            return is_answer;
        }

        public void setIs_answer(String is_answer) {
            this.is_answer = is_answer;
        }
        public String getAddKf() {
            return addKf;
        }
        public void setAddKf(String addKf) {
            this.addKf = addKf;
        }
        public String getAll_stime() {
            return all_stime;
        }

        public void setAll_stime(String all_stime) {
            this.all_stime = all_stime;
        }

        public String getP_ctime() {
            return p_ctime;
        }

        public void setP_ctime(String p_ctime) {
            this.p_ctime = p_ctime;
        }

        /**
         * A non-static inner class, so creating one in code needs an enclosing DataBean instance,
         * written as dataBean.new LabelBean().
         */
        public class LabelBean {
            /**
             * name : 测试
             * value : 1
             */

            private String name;
            /**
             * Also text, e.g. "1" for the sample's first label.
             */
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
