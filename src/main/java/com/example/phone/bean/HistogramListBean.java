/*
 * Holds one group of histogram data: a group name plus the list of items in that group, both set
 * and read freely.
 */
package com.example.phone.bean;

import java.util.List;

/**
 * 柱状图的一组数据
 */
public class HistogramListBean {
    /**
     * The setter keeps the given list by reference, so a caller changing that list changes this
     * group too.
     */
    private List<HistogramItemBean> list;
    private String groupName;

    public List<HistogramItemBean> getList() {
        return list;
    }

    public void setList(List<HistogramItemBean> list) {
        this.list = list;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
