/*
 * Reads the device call log and contacts, and writes and deletes call-log rows, all through the
 * context's own ContentResolver. getCallsLog groups call-log rows by phone number into ContactBean
 * entries, each holding its CallsLogbean rows. It returns that list at once while a single-thread
 * executor fills each entry's phone location in the background with CallLocation. getMissLogs and
 * getAllCallsLog are preset selections for it. The other methods look up a contact's name, number
 * or photo and insert or delete call-log rows. The class extends ContentResolver, but its provider
 * hooks throw, and every provider access goes through context.getContentResolver().
 */
package com.example.phone.tools;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.IContentProvider;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.util.Log;
import android.widget.Toast;

import com.example.phone.bean.CallsLogbean;
import com.example.phone.bean.ContactBean;
import com.example.phone.custom_phone.CallLocation;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallsLogDB extends ContentResolver {
    private Context context;
    // 获取归属地
    private final CallLocation mCallLocation;

    // 通过线程池管理线程
    private ExecutorService mExecutorService;

    /**
     * Grouped result of the latest getCallsLog call, shared with the QueryContactsData task
     * created in that call.
     */
    private LinkedList<ContactBean> list;

    public CallsLogDB(Context context) {
        // The superclass only receives the context; queries go through
        // context.getContentResolver() instead of this object.
        super(context);
        this.context = context;
        mCallLocation = new CallLocation(context);
    }

    //获取所有通话记录
    public synchronized LinkedList<ContactBean> getCallsLog(String type, String[] conditions) {

        //查询电话，cusor常用于数据库查询
        try {
            // type is a raw selection whose ? placeholders are filled from conditions; passing
            // null for both selects every row.
            String selection = type;
            String[] projection =
                    {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE};
            // Rows come newest first, so each number's first log is its latest call, and the
            // grouped list is ordered by each number's most recent call.
            Cursor cursor = context
                    .getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI,
                            projection,  // The columns to return for each row
                            selection,                // Selection criteria
                            conditions,                 // Selection criteria
                            "date desc  ");
            // Replaced on each call; each background task keeps the list that was current when
            // the task was created and fills in locations on that list.
            list = new LinkedList<>();
            Map<String, ContactBean> maps = new HashMap<>();
            // A null cursor returns null, after list has already been replaced by an empty list.
            if (cursor == null)
                return null;
            //如果cursor不空，读取信息并加入list
            while (cursor.moveToNext()) {
                //复制数据
                String phoneNumber = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.NUMBER));
                CallsLogbean aCallsLog = new CallsLogbean();

                String contactName = cursor
                        .getString(cursor
                                .getColumnIndex(CallLog.Calls.CACHED_NAME));

                // A row with no cached contact name shows its number as the name.
                if (contactName == null || "".equals(contactName)) {
                    contactName = cursor
                            .getString(cursor
                                    .getColumnIndex(CallLog.Calls.NUMBER));
                }

                // DATE is read as text and parsed to epoch milliseconds; a null value becomes 0.
                long date = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.DATE)) == null ? 0 : Long
                        .parseLong(cursor.getString(cursor
                                .getColumnIndex(CallLog.Calls.DATE)));

                String duration = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.DURATION));

                long duration2 = 0l;
                // A null or empty DURATION counts as 0 seconds; for example "125" becomes 125.
                if (duration == null || duration.equals("")) {
                    duration2 = 0l;
                } else {
                    duration2 = Long.parseLong(duration);
                }

                long duration3 = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.DURATION)) == null ? 0
                        : duration2;

                aCallsLog = new CallsLogbean(
                        cursor.getInt(cursor
                                .getColumnIndex(CallLog.Calls._ID)),
                        phoneNumber,
                        Common.getDate(date),
                        Common.getTimeMinute(date),
                        Common.getTime(duration3),
                        contactName,
                        cursor.getInt(cursor
                                .getColumnIndex(CallLog.Calls.TYPE)), Common.getTimeToday(date));


                // These replacements happen after aCallsLog was built, so they change only the
                // grouping key and the ContactBean name, not the stored log row; every "-1" number
                // falls into one group keyed "未知号码".
                if ("-1".equals(phoneNumber)) {
                    phoneNumber = "未知号码";
                } else if ("-2".equals(contactName)) {
                    contactName = "未知号码";
                }
                // The first row for a number creates a ContactBean appended to list, and later
                // rows append their log to that same bean; for example rows A at 10:05, B at 10:00
                // and A at 9:00 give [A with 2 logs, B with 1 log].
                if (maps.get(phoneNumber) == null) {
                    ContactBean tmp = new ContactBean();
                    if ("-1".equals(contactName)) {
                        contactName = "未知号码";
                    } else if ("-2".equals(contactName)) {
                        contactName = "未知号码";
                    }
                    tmp.contactName = contactName;
                    tmp.contactNumber = phoneNumber;
                    tmp.list.add(aCallsLog);
                    maps.put(phoneNumber, tmp);
                    list.add(tmp);
                } else {
                    ContactBean tmp = maps.get(phoneNumber);
                    tmp.list.add(aCallsLog);
                    list.set(list.indexOf(tmp), tmp);
                    maps.put(phoneNumber, tmp);
                }
            }

            cursor.close();
            //开始异步获取号码归属地
            // A worker thread for each call; shutdown() ends it once its task is done.
            mExecutorService = Executors.newSingleThreadExecutor();
            // The task is built now and captures the list just filled; shutdown lets the queued
            // task finish and then ends the thread.
            mExecutorService.execute(new QueryContactsData());
            mExecutorService.shutdown();
            // Returned before locations are set, so phoneAera may not yet be filled when the
            // caller first reads the beans.
            return list;
        } catch (Exception e) {
            // Any exception, such as an unparsable DATE, is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    public ContactBean getContact(String phoneNumber) {
        // Name and number default to the input, so a number with no matching contact yields a bean
        // with only those two set.
        ContactBean tmp = new ContactBean();
        tmp.contactName = phoneNumber;
        tmp.contactNumber = phoneNumber;
        // data1 is compared as exact text, so a number stored with spaces or a country prefix does
        // not match; the first exact match supplies contact id, display name and photo id.
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Data.DATA1, Phone.CONTACT_ID, Data.MIMETYPE, Phone.DISPLAY_NAME, Phone.PHOTO_ID}, " data1 = ?", new String[]{phoneNumber}, null);
        while (cursor.moveToNext()) {
            if (phoneNumber.equals(cursor.getString(cursor.getColumnIndex(Data.DATA1)))) {
                tmp.contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
                tmp.contactName = cursor
                        .getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                tmp.contactPhotoId = cursor
                        .getString(cursor.getColumnIndex(Phone.PHOTO_ID));
                break;
            }
        }
        cursor.close();
        return tmp;

    }

    /**
     * Returns DATA1 of the contact's StructuredName row, which holds its display name, or
     * orgiNumber when the contact has no such row.
     */
    public String queryName(String id, String orgiNumber) {
        Cursor cursorName = context
                .getContentResolver()
                .query(Data.CONTENT_URI,
                        new String[]{Phone.DATA1},
                        ContactsContract.Data.MIMETYPE + " = '"
                                + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                                + "' and " + ContactsContract.Data.CONTACT_ID
                                + " = ?",
                        new String[]{id}, null);
        // 如果联系人存在，当前仅考虑联系人存在的情况
        if (cursorName.moveToFirst()) {
            String name = cursorName.getString(0);
            cursorName.close();
            return name;
        }
        cursorName.close();
        return orgiNumber;
    }

    /**
     * Returns the number from the first phone row the provider lists for the contact id, or null
     * when the contact has no phone row.
     */
    public String queryNumber(String id) {
        Cursor cursorNumber = context
                .getContentResolver()
                .query(Data.CONTENT_URI,
                        new String[]{Phone.DATA1},
                        Phone.MIMETYPE
                                + " = 'vnd.android.cursor.item/phone_v2'"
                                + " and " + Phone.CONTACT_ID + " = ?",
                        new String[]{id}, null);
        if (cursorNumber.moveToFirst()) {
            String number = cursorNumber.getString(0);
            cursorNumber.close();
            return number;
        }
        cursorNumber.close();
        return null;
    }

    //插入通话记录，跳过值为空的字段
    @SuppressLint("MissingPermission")
    public long insert(String[] fields, String[] keys) {
        // fields and keys are parallel arrays: fields[i] names the column and keys[i] holds its
        // value, and a null value is left out of the row.
        ContentValues values = new ContentValues();
        //将字段与值一一放入values
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null) {
                // These columns hold numbers, so their values go through Long.parseLong, which
                // throws NumberFormatException on non-numeric text before the insert's try block
                // is reached.
                if ("date".equals(fields[i]) || "duration".equals(fields[i]) || "type".equals(fields[i]) || "numbertype".equals(fields[i])) {
                    values.put(fields[i], Long.parseLong(keys[i]));
                } else {
                    values.put(fields[i], keys[i]);
                }
            }
        }
        // 插入记录
        Uri uri = CallLog.Calls.CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        if (uri != null && cr != null) {
            try {
                // Provider errors during the insert are logged and swallowed.
                context.getContentResolver().insert(
                        CallLog.Calls.CONTENT_URI, values);
            } catch (Exception e) {
                Log.e("insert这里有错误", "++++++++++++++++++");
            }

        }
        // The result is -1 on every path; insert2 is the variant that returns the new row id.
        return -1;
    }

    @SuppressLint("MissingPermission")
    public long insert2(String[] fields, String[] keys) {
        ContentValues values = new ContentValues();
        //将字段与值一一放入values
        for (int i = 0; i < keys.length; i++) {
            // Unlike insert, null values are not skipped: a null value for a numeric column makes
            // Long.parseLong throw, and for any other column it is stored as null.
            if ("date".equals(fields[i]) || "duration".equals(fields[i]) || "type".equals(fields[i]) || "numbertype".equals(fields[i])) {
                values.put(fields[i], Long.parseLong(keys[i]));
            } else {
                values.put(fields[i], keys[i]);
            }
        }
        // 插入记录
        Uri uri = CallLog.Calls.CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        Uri newRow = cr.insert(uri, values);
        // Returns the id taken from the inserted row's URI.
        return ContentUris.parseId(newRow);

    }

    //按条件删除记录
    public long delete(String whereClause, String[] whereArgs) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI;
        // Returns the number of rows the provider deleted; a null whereClause deletes every
        // call-log row.
        return cr.delete(uri, whereClause, whereArgs);
    }

    //获取未接通话记录
    public LinkedList<ContactBean> getMissLogs() {
        // Selects only missed calls by passing the missed type code as the ? argument.
        return getCallsLog(CallLog.Calls.TYPE + " = ?",
                new String[]{CallLog.Calls.MISSED_TYPE + ""});
    }

    //获取所有通话记录
    public LinkedList<ContactBean> getAllCallsLog() {
        return getCallsLog(null, null);
    }

    public Bitmap getPic(String photoId) {
        // photoId is parsed as a URI and passed to openContactPhotoInputStream, which expects a
        // contact URI.
        Uri uri = Uri.parse(photoId);
        InputStream stream = ContactsContract.Contacts
                .openContactPhotoInputStream(context.getContentResolver(), uri);
        try {
            // The stream is closed in finally whether or not decoding succeeds.
            return BitmapFactory.decodeStream(stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void deleteNull() {
        int id = 0;
        ContentResolver cr = context.getContentResolver();
        // Finds the newest incoming or missed call with an empty number; the "_id desc limit 1"
        // sort clause leaves at most one row, so each call deletes at most one record.
        Cursor mcursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{"_id"},
                "number=?" + " and " + "(type=" + CallLog.Calls.INCOMING_TYPE + " or "
                        + "type=" + CallLog.Calls.MISSED_TYPE + ")", new String[]{""},
                "_id desc limit 1");
        if (mcursor.moveToNext()) {
            id = mcursor.getInt(0);
            cr.delete(CallLog.Calls.CONTENT_URI, "_id=?",
                    new String[]{id + ""});
        }
        mcursor.close();
    }

    public boolean deleteNumAll(String number) {
        ContentResolver cr = context.getContentResolver();
        // Deletes every call-log row for the number; zero deleted rows shows a toast asking for
        // delete permission and returns false, so a number with no records also shows that toast.
        int count = cr.delete(CallLog.Calls.CONTENT_URI, "number=?",
                new String[]{number});
        if (count > 0) {
            return true;
        } else {
            Toast.makeText(context, "删除失败,请添加删除权限", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    protected IContentProvider acquireProvider(Context context, String auth) {
        // These provider hooks throw; this class's own methods reach providers only through
        // context.getContentResolver(), not through its own resolver.
        throw new AbstractMethodError();
    }

    @Override
    protected IContentProvider acquireUnstableProvider(Context context, String auth) {
        throw new AbstractMethodError();
    }

    @Override
    public boolean releaseProvider(IContentProvider provider) {
        throw new AbstractMethodError();
    }

    @Override
    public boolean releaseUnstableProvider(IContentProvider provider) {
        throw new AbstractMethodError();
    }

    @Override
    public void unstableProviderDied(IContentProvider provider) {
        throw new AbstractMethodError();
    }

    /**
     * Sets phoneAera on each bean of the list current when the task was created, on the executor
     * thread.
     */
    class QueryContactsData implements Runnable {

        /**
         * Initialized when the task is constructed, so it keeps the list from that getCallsLog
         * call even if a later call replaces list.
         */
        private final LinkedList<ContactBean> mList = list;

        @Override
        public void run() {
            try {

                // Looks up one number at a time on the executor thread; an exception stops the
                // remaining entries and is printed.
                if (mList != null && mList.size() > 0) {
                    for (ContactBean call : mList) {
                        String phoneAera = mCallLocation.getLocation(call.contactNumber);
                        call.setPhoneAera(phoneAera);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
