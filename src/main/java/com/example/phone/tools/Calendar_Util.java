/*
 * Adds and removes events in the device calendar through the calendar content provider.
 * insertCalendarEvent first gets a calendar id from checkAndAddCalendarAccount. That method reads
 * the calendars table and, only when the table is empty, inserts a local calendar as a sync
 * adapter and reads the table again. The event row is then inserted with that id, and its returned
 * row id links a ten-minute alert reminder to it. deleteCalendarEvent scans every event row and
 * deletes those whose title matches exactly.
 */
package com.example.phone.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.example.phone.R;

import java.util.Calendar;
import java.util.TimeZone;

public class Calendar_Util {
    // 日历事件URL
    private static String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    // 日历提醒URL
    private static String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";
    // 日历账户类型
    private static String CALENDARS_ACCOUNT_TYPE = "com.android.vos_phone";
    // 日历账户名
    private static String CALENDARS_ACCOUNT_NAME = "vos_phone@test.com";
    //日历名称
    private static String CALENDARS_NAME = "vos_phone";
    //日历显示名称
    private static String CALENDARS_DISPLAY_NAME = "vos_phone";

    private static String CALENDAR_URL = "content://com.android.calendar/calendars";

    /**
     * 获取日历账户id，不存在则先创建账户，失败返回-1
     */
    @Deprecated
    private static int checkAndAddCalendarAccount(Context mContext) {
        // Looks up an existing calendar first; only on a -1 result is one created, and then the id
        // is read back by a second query rather than taken from the insert's returned row id.
        int oldId = checkCalendarAccount(mContext);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(mContext);
            if (addId >= 0) {
                return checkCalendarAccount(mContext);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在现有账户，存在则返回账户id，否则返回-1
     */
    @Deprecated
    private static int checkCalendarAccount(Context context) {
        // Queries the calendars table with no projection, selection or sort, so the id returned is
        // that of whichever row the provider lists first, whatever account owns it.
        Cursor cursor = context.getContentResolver().query(
                Uri.parse(CALENDAR_URL), null, null, null, null);
        try {
            if (cursor == null) {
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {
                // A fresh cursor sits before the first row, so moveToFirst is needed before
                // reading _ID.
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Deprecated
    private static long addCalendarAccount(Context context) {
        // The new calendar takes the device's current default time zone id.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Gives the account owner-level access to the calendar it creates.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDAR_URL);
        // Calendars can only be inserted by a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER=true plus the account name and type that the new row belongs to.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // Returns the new row id parsed from the returned URI, or -1 when the provider returned
        // null.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 插入日历事件
     *
     * @param mContext   上下文
     * @param title      事件名称
     * @param des        事件笔记
     * @param start_time 开始时间的毫秒数
     * @param end_time   结束时间的毫秒数
     * @return true代表插入成功，false代表失败
     */
    public static boolean insertCalendarEvent(Context mContext, String title, String des, long start_time, long end_time) {
        // A null context or an empty title or description rejects the event before any provider
        // call.
        if (mContext == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(des)) {
            return false;
        }
        int calId = checkAndAddCalendarAccount(mContext); // 获取日历账户的id
        if (calId < 0) { // 获取账户id失败
            return false;
        }
        //设置开始时间 单位：毫秒数
        if (start_time == 0) {
            // A zero start means no time was given: the event starts 20 minutes from now, that is
            // 60 * 1000 * 20 = 1,200,000 ms after the current time.
            start_time = Calendar.getInstance().getTimeInMillis() + 60 * 1000 * 20; //设置开始时间
        }

        //设置结束时间 单位：毫秒数
        try {
            if (end_time == 0) {
                // A zero end makes the event last 30 minutes, adding 60 * 1000 * 30 = 1,800,000 ms
                // to start; with a defaulted start it ends 50 minutes from now.
                end_time = start_time + 60 * 1000 * 30; //设置结束时间
            }
            ContentValues event = new ContentValues();
            // dtstart and dtend are the raw column names behind Events.DTSTART and Events.DTEND,
            // in epoch milliseconds.
            event.put("dtstart", start_time);
            event.put("dtend", end_time);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, des);
            // 日历账户id
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            event.put(CalendarContract.Events.EVENT_LOCATION, mContext.getString(R.string.app_name));
            // The provider requires an event time zone for events that are not all-day; the device
            // default is used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            ContentResolver cr = mContext.getContentResolver();
            // Uri接收insert返回值
            Uri uri1 = cr.insert(Uri.parse(CALENDAR_EVENT_URL), event);
            // The new event id comes from the returned URI's last path segment; a zero id counts
            // as failure and no reminder is written.
            long eventID = ContentUris.parseId(uri1);
            if (eventID == 0)
                return false;
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
            // The reminder fires 10 minutes before dtstart as an alert notification.
            values.put(CalendarContract.Reminders.MINUTES, 10 * 1);// 提前10分钟有提醒
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri uri = cr.insert(Uri.parse(CALENDAR_REMINDER_URL), values);
            // Success needs both the event and its reminder; if only the reminder insert fails,
            // the event row stays in the calendar while false is returned.
            if (uri == null || ContentUris.parseId(uri) == 0)
                return false;
            return true;
        } catch (Exception e) {
            // Any exception from the provider calls is printed and turned into a false result.
            e.printStackTrace();
            return false;
        }
    }

    @Deprecated
    public static void deleteCalendarEvent(Context context, String title) {
        if (context == null) {
            return;
        }
        // Reads every event row of every calendar with no selection, so titles are compared in
        // Java rather than by the provider.
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), null,
                null, null, null);
        try {
            if (eventCursor == null) {
                return;
            }
            if (eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();
                for (; !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    // A null or empty title matches nothing; every event whose title equals it
                    // exactly is deleted, not just the first one.
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        // Calendars._ID and Events._ID are the same "_id" column name, so this
                        // reads the event row's id.
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID)); //取得id
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), id);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        // Returning stops the scan early; the finally block still closes the
                        // cursor.
                        if (rows == -1) {
                            return;
                        }
                    }
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

}
