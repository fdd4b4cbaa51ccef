/*
 * Holds one merged row of the device call log, built up field by field through setters rather than
 * a constructor.
 */
package com.example.phone.bean;

import java.util.ArrayList;

/**
 * 本机通话记录按号码合并后的一条
 */
public class CallLogInfo {
    private String phone1;
    private String phone2;
    private String name;
    private int callLogType;
    private String calltime;
    private String duration;
    /**
     * Null until setCallLogDetailsInfos is called. The getter hands out the list itself, so adding
     * to it changes this row.
     */
    private ArrayList<CallLogDetailsInfo> callLogDetailsInfos;
    /**
     * Starts at 1, so a row made from its first call already counts that call; callers raise it
     * through setCallCount.
     */
    private int callCount = 1;
    private String phoneAera;

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCallLogType(int callLogType) {
        this.callLogType = callLogType;
    }

    public void setCalltime(String calltime) {
        this.calltime = calltime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ArrayList<CallLogDetailsInfo> getCallLogDetailsInfos() {
        return callLogDetailsInfos;
    }

    public void setCallLogDetailsInfos(ArrayList<CallLogDetailsInfo> callLogDetailsInfos) {
        this.callLogDetailsInfos = callLogDetailsInfos;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public void setPhoneAera(String phoneAera) {
        this.phoneAera = phoneAera;
    }
}
