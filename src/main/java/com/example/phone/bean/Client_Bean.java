/*
 * Holds one client record with contact, follow-up and label data, mostly strings read through
 * getters and filled by reflection. It is Serializable, so a record can travel whole in an intent
 * extra. Java serialization then also requires each LabelStatusBean in label_status to be
 * serializable, or writing the record fails.
 */
package com.example.phone.bean;

import java.io.Serializable;
import java.util.List;

public class Client_Bean implements Serializable {
    private String id;
    /**
     * is_check is the only field with a setter, so it is the one value code changes after mapping;
     * it starts false.
     */
    private boolean is_check;
    private String label;
    private String name;
    private String phone;
    private String last_call_time;
    private String last_follow_time;
    private String last_follow_seat;
    private String company;
    private String address;
    private String create_at;
    private String creater;
    private String icon;
    private List<LabelStatusBean> label_status;
    private String catname;
    private String content;
    private String note;
    private String last_follow_content;
    private String next_follow_time;
    /**
     * pinYin has no setter, so it holds only what the mapping brings in and is null without it.
     */
    private String pinYin;

    public String getId() {
        return id;
    }

    public boolean getIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getLast_call_time() {
        return last_call_time;
    }

    public String getLast_follow_time() {
        return last_follow_time;
    }

    public String getLast_follow_seat() {
        return last_follow_seat;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getCreater() {
        return creater;
    }

    public String getIcon() {
        return icon;
    }

    public List<LabelStatusBean> getLabel_status() {
        return label_status;
    }

    public String getCatname() {
        return catname;
    }

    public String getContent() {
        return content;
    }

    public String getNote() {
        return note;
    }

    public String getLast_follow_content() {
        return last_follow_content;
    }

    public String getNext_follow_time() {
        return next_follow_time;
    }

    public String getPinYin() {
        return pinYin;
    }
}
