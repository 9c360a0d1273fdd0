package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.w6s.W6sKt;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeViewUtil {

    /**
     * A time as a user reads it: the clock time today, month and day this year, else the full date.
     */
    public static String getUserCanViewTime(Context context, long time) {
        long now = TimeUtil.getCurrentTimeInMillis();
        if (TimeUtil.isSameDate(now, time)) {
            return TimeUtil.getStringForMillis(time, "HH:mm");
        }
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        if (thisYear == calendar.get(Calendar.YEAR)) {
            return TimeUtil.getStringForMillis(time, TimeUtil.getTimeFormat6(context));
        }
        return TimeUtil.getStringForMillis(time, TimeUtil.getTimeFormat2(context));
    }

    /**
     * A duration in milliseconds as text, e.g. 90000 gives "1 min 30 s".
     */
    public static String getShowDurationHavingText(long duration) {
        long seconds = duration / 1000;
        StringBuilder text = new StringBuilder();
        if (seconds >= 3600) {
            text.append(W6sKt.getCtxApp().getString(R.string.duration_hours, seconds / 3600)).append(' ');
        }
        if (seconds % 3600 >= 60) {
            text.append(W6sKt.getCtxApp().getString(R.string.duration_minutes, seconds % 3600 / 60)).append(' ');
        }
        if (seconds % 60 > 0 || text.length() == 0) {
            text.append(W6sKt.getCtxApp().getString(R.string.duration_seconds, seconds % 60));
        }
        return text.toString().trim();
    }

    /**
     * A schedule time "yyyyMMddHHmm" (or a date "yyyyMMdd") in milliseconds; -1 if it does not parse.
     */
    public static long getScheduleTime(String scheduleTime) {
        String pattern = scheduleTime.length() > 8 ? "yyyyMMddHHmm" : "yyyyMMdd";
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(scheduleTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The morning / afternoon marker put before a 12-hour clock time.
     */
    public static String getDayUserViewTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return DateFormatSymbols.getInstance().getAmPmStrings()[calendar.get(Calendar.AM_PM)];
    }

    public static String getWeekByTime(long time) {
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(time);
    }

    public static String getWeek(long time) {
        return new SimpleDateFormat("EEEEE", Locale.getDefault()).format(time);
    }

    /**
     * dayOfWeek 0 is Sunday to 6 Saturday.
     */
    public static String getWeekByShortName(int dayOfWeek) {
        return DateFormatSymbols.getInstance().getShortWeekdays()[dayOfWeek + Calendar.SUNDAY];
    }

    /**
     * The yyyyMMdd date spanDays days after beginDate (yyyyMMdd).
     */
    public static String getEndTime(String beginDate, int spanDays) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(beginDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DAY_OF_MONTH, spanDays);
        return format.format(calendar.getTime());
    }

    /**
     * The time of an item in a list of messages: the clock time today, else month and day with the
     * clock time this year, else the full date.
     */
    public static String getMultipartItemViewTime(Context context, long time) {
        if (TimeUtil.isSameDate(time, TimeUtil.getCurrentTimeInMillis())) {
            return TimeUtil.getStringForMillis(time, "HH:mm");
        }
        if (time >= TimeUtil.getThisYearTimeInMillis()) {
            return TimeUtil.getStringForMillis(time, TimeUtil.getTimeFormat6(context));
        }
        return TimeUtil.getStringForMillis(time, TimeUtil.getTimeFormat2(context));
    }

    /**
     * A span of time, as "05-01 09:00 ~ 10:00" within a day, else with the end's date too.
     */
    public static String getShowTime(Context context, long begin, long end) {
        String endFormat = TimeUtil.isSameDate(begin, end) ? "HH:mm" : "MM-dd HH:mm";
        return TimeUtil.getStringForMillis(begin, "MM-dd HH:mm") + " ~ " + TimeUtil.getStringForMillis(end, endFormat);
    }
}
