/*
 * Time helpers built on the default locale and time zone. It formats epoch milliseconds with
 * patterns chosen by language, computes day and year boundaries from a Calendar reset to local
 * midnight, and checks expiry and same-day conditions. It also renders durations as clock text.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static String getStringForMillis(long millis, String format) {
        // A new SimpleDateFormat is built on each call, so no formatter is shared between threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    private static boolean isChinese(Context context) {
        // Only the language is checked, so every Chinese region picks the Chinese patterns.
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /** 年月日 时分 */
    public static String getTimeFormat2(Context context) {
        // In English, only this pattern is numeric; the others spell out the month name.
        return isChinese(context) ? "yyyy年M月d日 HH:mm" : "yyyy-MM-dd HH:mm";
    }

    /** 年月日 */
    public static String getTimeFormat3(Context context) {
        return isChinese(context) ? "yyyy年M月d日" : "MMM d, yyyy";
    }

    /** 月日 */
    public static String getTimeFormat5(Context context) {
        return isChinese(context) ? "M月d日" : "MMM d";
    }

    /** 月日 时分 */
    public static String getTimeFormat6(Context context) {
        return isChinese(context) ? "M月d日 HH:mm" : "MMM d HH:mm";
    }

    /** 年月日(重复日程结束日期) */
    public static String getTimeFormat7(Context context) {
        return isChinese(context) ? "yyyy年M月d日" : "MMM d, yyyy";
    }

    /** 年月日 时分 */
    public static String getTimeFormat8(Context context) {
        return isChinese(context) ? "yyyy年M月d日 HH:mm" : "MMM d, yyyy HH:mm";
    }

    public static int compareTo(long lhs, long rhs) {
        return Long.compare(lhs, rhs);
    }

    /**
     * Returns the current moment cut back to 00:00:00.000 in the default time zone; the callers
     * below start from it.
     */
    private static Calendar getTodayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** 今天 0 点 */
    public static long getTodayTimeInMillis() {
        return getTodayStart().getTimeInMillis();
    }

    /** 今天 0 点往后 day 天的 0 点, day 可为负 */
    public static long getDayAfterSomeDayInMillis(int day) {
        Calendar calendar = getTodayStart();
        // Adding days rolls across month and year ends: -1 on March 1 gives the last day of
        // February at midnight.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }

    /** 当前时刻往后 days 天 */
    public static long getTimeInMillisDaysAfter(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /** 今年 1 月 1 日 0 点 */
    public static long getThisYearTimeInMillis() {
        Calendar calendar = getTodayStart();
        // Day 1 of the current year, time already at midnight.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    /** 明年 1 月 1 日 0 点 */
    public static long getNextYearTimeInMillis() {
        Calendar calendar = getTodayStart();
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        // Setting day 1 first and then adding a year gives next January 1 at midnight.
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTimeInMillis();
    }

    /** 一个月前的此刻 */
    public static long getLastMonthTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        // Month arithmetic clamps the day: from March 31 it gives February 28 or 29 at the same
        // time of day.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDate(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        // Two instants are on the same date when their year and day-of-year match in the default
        // time zone.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /** 过期时间非正数表示永不过期 */
    public static boolean isOverdueDate(long currentTime, long expiredTime) {
        // An expiry of 0 or -1 never counts as overdue; an expiry equal to the current time is not
        // yet overdue.
        return 0 < expiredTime && expiredTime < currentTime;
    }

    /** 毫秒转为 mm:ss 或 HH:mm:ss */
    public static String generateTime(long millis) {
        // Worked example: 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as
        // "01:02:05". 65000 ms gives "01:05".
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
