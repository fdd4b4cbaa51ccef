package com.example.phone.tools;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Call-log texts: date and time of a call from its epoch milliseconds, duration in seconds.
 */
public class Common {

    public static String getDate(long date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(date));
    }

    public static String getTimeMinute(long date) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(date));
    }

    public static String getTime(long duration) {
        return String.valueOf(duration);
    }

    public static boolean getTimeToday(long date) {
        return DateUtils.isToday(date);
    }
}
