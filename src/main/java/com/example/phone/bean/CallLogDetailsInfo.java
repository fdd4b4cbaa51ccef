/*
 * Holds one call's date text, integer type and duration text, all fixed at construction since
 * there are no setters.
 */
package com.example.phone.bean;

/**
 * 一次通话的明细：时间、类型、时长
 */
public class CallLogDetailsInfo {
    private String date;
    private int type;
    private String duration;

    public CallLogDetailsInfo(String date, int type, String duration) {
        this.date = date;
        this.type = type;
        this.duration = duration;
    }
}
