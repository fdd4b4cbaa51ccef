/*
 * Carries one contact's id, name, number, photo data and area as public fields, together with that
 * contact's call-log entries.
 */
package com.example.phone.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取联系人的bean
 *
 *
 */
public class ContactBean implements Serializable {
    private static final long serialVersionUID = -2138532463915236715L;
    public Bitmap contactPhotoBitmap;
    public String contactId; // 联系人ID

    public String contactMimeType;
    public String contactSortKey;

    public String contactName; // 联系人名字
    public String contactNumber; // 联系人号码
    public String contactPhotoId; // 联系人头像ID
    public String contactPhotoPath; // 联系人头像 Path
    public String phoneAera;
    /**
     * Starts as an empty list, so callers can add entries without a null check unless the list is
     * reassigned.
     */
    public List<CallsLogbean> list = new ArrayList<CallsLogbean>();/// 通话记录
    public String getPhoneAera() {
        return phoneAera;
    }

    public void setPhoneAera(String phoneAera) {
        this.phoneAera = phoneAera;
    }
}
