/*
 * Formats the current time, optionally shifted by days or years, through one private helper. Each
 * public method only picks a pattern and a shift.
 */
package com.example.phone.tools;

import android.graphics.drawable.GradientDrawable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates for the screens: days as "yyyy-MM-dd", times as "HH:mm", picker bounds as "yyyy-MM-dd HH:mm".
 */
public class DateUtil {

    /**
     * Adds amount to field on the current calendar and formats the result, so amount 0 means now.
     * A new formatter is made on each call.
     */
    private static String format(String pattern, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
    }

    public static String getNowTime() {
        return format("yyyy-MM-dd", Calendar.DATE, 0);
    }

    public static String get_yes_Time() {
        return format("yyyy-MM-dd", Calendar.DATE, -1);
    }

    public static String getNow_h() {
        // Both getNow_h and getNow_24 give the current 24-hour time.
        return format("HH:mm", Calendar.DATE, 0);
    }

    public static String getNow_24() {
        return format("HH:mm", Calendar.DATE, 0);
    }

    public static String get_new_StartTime() {
        return format("yyyy-MM-dd HH:mm", Calendar.DATE, 0);
    }

    /**
     * Digits are not pattern letters, so "00:00" is printed as written, giving today's date
     * followed by midnight.
     */
    public static String get_today_StartTime() {
        return format("yyyy-MM-dd 00:00", Calendar.DATE, 0);
    }

    /**
     * Midnight ten years back; together with getEndTime, ten years ahead at 23:59, it bounds a
     * date picker.
     */
    public static String getStartTime() {
        return format("yyyy-MM-dd 00:00", Calendar.YEAR, -10);
    }

    public static String getEndTime() {
        return format("yyyy-MM-dd 23:59", Calendar.YEAR, 10);
    }

    /**
     * The last minute of the same day one year ahead.
     */
    public static String get_to_Time() {
        return format("yyyy-MM-dd 23:59", Calendar.YEAR, 1);
    }

    /**
     * A wide picker range, running from a hundred years back to fifty years ahead.
     */
    public static String client_StartTime() {
        return format("yyyy-MM-dd 00:00", Calendar.YEAR, -100);
    }

    public static String client_EndTime() {
        return format("yyyy-MM-dd 23:59", Calendar.YEAR, 50);
    }

    /**
     * A rectangle filled with color, with corners rounded by radius in pixels.
     */
    public static GradientDrawable createRectangleDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
