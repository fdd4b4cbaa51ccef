/*
 * Holds a ContentResolver given at construction and queries the system call log for rows whose
 * name column equals a given id, newest first.
 */
package com.example.phone.mode;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.example.phone.bean.CallLogInfo;

public class CallLogManager {
    private static final String COLUMN_CONTACT_ID = "contact_id";

    // 得到手机通讯录联系人信息
    private static final String COLUMN_RAW_CONTACT_ID = "raw_contact_id";
    private static final String COLUMN_MIMETYPE = "mimetype";
    /**
     * Name, number and email all live in the contacts data1 column; the mimetype column tells
     * which kind a row holds.
     */
    private static final String COLUMN_NAME = "data1";
    private static final String COLUMN_NUMBER = "data1";
    /**
     * data2 holds the number or email type in the same way, told apart by mimetype.
     */
    private static final String COLUMN_NUMBER_TYPE = "data2";
    private static final String COLUMN_EMAIL = "data1";
    private static final String COLUMN_EMAIL_TYPE = "data2";
    // 内容提供者提供的内容
    private static final String MIMETYPE_STRING_NAME = "vnd.android.cursor.item/name";
    private static final String MIMETYPE_STRING_PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String MIMETYPE_STRING_EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String TAG = "CallLogManager";
    // 上下文解析者
    private ContentResolver contentResolver;

    public CallLogManager(ContentResolver contentResolver) {
        super();
        this.contentResolver = contentResolver;
    }

    public CallLogInfo getCallLogInfo(String id) {
        CallLogInfo contactInfo = new CallLogInfo();
        Uri uri = CallLog.Calls.CONTENT_URI;
        String selection = "name = ?";
        String[] selectionArgs = new String[]{id};
        String[] projection = new String[]{CallLog.Calls.DATE,
                CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
                CallLog.Calls._ID, CallLog.Calls.DURATION};

        // The rows come back sorted newest first. The cursor is walked to its end and then closed,
        // and the method returns null.
        Cursor callLogCursor = contentResolver.query(uri, projection, selection, selectionArgs, "date DESC");
        while (callLogCursor.moveToNext()) {
        }
        callLogCursor.close();

        return null;
    }

}
