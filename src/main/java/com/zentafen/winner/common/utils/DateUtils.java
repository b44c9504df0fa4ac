/*
 * Time helpers that format epoch-second timestamps as US-locale text, test whether two
 * epoch-millisecond instants fall on the same calendar day in the device zone or in UTC, and
 * convert day, hour or minute counts to milliseconds.
 */
package com.zentafen.winner.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * The timestamp is in seconds and is scaled by 1000 for Date, then printed in the default time
     * zone; 0 prints "1970/01/01 00:00" when the zone is UTC.
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        return format.format(new Date(timestamp * 1000));
    }

    /**
     * The pattern f must be valid for SimpleDateFormat, which throws IllegalArgumentException
     * otherwise.
     */
    public static String formatTimestamp(long timestamp, String f) {
        SimpleDateFormat format = new SimpleDateFormat(f, Locale.US);
        return format.format(new Date(timestamp * 1000));
    }

    /**
     * Takes milliseconds, unlike the format methods, and compares year and day-of-year in the
     * default zone, so the answer can change with the device zone.
     */
    public static boolean isSameDay(long opt1, long opt2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(opt1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(opt2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * With both calendars set to UTC, 23:30 UTC and 00:30 UTC the next day count as different days
     * on any device.
     */
    public static boolean isSameDayUtc(long opt1, long opt2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar1.setTimeInMillis(opt1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar2.setTimeInMillis(opt2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static long daysToMillis(float days) {
        // The constant 86,400,000 fits in an int; the product is computed in float, so 1.5f gives
        // 129,600,000, large results are rounded to float precision, and the cast truncates toward
        // zero.
        return (long)(days * (1000 * 60 * 60 * 24));
    }

    public static long hoursToMillis(float hours) {
        return (long)(hours * (1000 * 60 * 60));
    }

    public static long minutesToMillis(float minutes) {
        return (long)(minutes * (1000 * 60));
    }

    /**
     * The int overloads widen to float and delegate; 2 hours gives 7,200,000.
     */
    public static long hoursToMillis(int hours) {
        return hoursToMillis((float) hours);
    }

    public static long minutesToMillis(int minutes) {
        return minutesToMillis((float) minutes);
    }
}
