/*
 * Builds display strings and does date arithmetic for calendar schedules, where dates travel as
 * yyyyMMdd numbers and times of day as HHmm numbers of up to four digits. Most builders pad the
 * time to four digits, join it to the date and parse the result into epoch millis. getEndTime
 * steps a repeat forward one period and feeds getRepeatScheduleBeginDate and excludeConflictsData.
 * The detail-string builders share isLatelyDay, checkBeyondYear1 and getFullTimeStr to choose
 * between relative-day wording and year-aware dates. The label fields are read from app resources
 * once, when the companion is initialized, and nothing here refreshes them.
 */
package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import android.text.TextUtils
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay
import com.selnotro.atwork.modules.calendar.service.CalendarSendToolListener
import com.selnotro.atwork.utils.TimeViewUtil
import com.w6s.ctxApp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

/**
 * Every member lives in the companion object, so callers use them as static functions and
 * constants.
 */
class CalendarDateUtil {

    companion object {
        const val CHOICE_DAY_TIME = "CHOICE_DAY_TIME"

        const val SERVICE_TYPE_OWNER_ID = "schedule_id"
        const val SERVICE_TYPE_ID = "id"

        const val SERVICE_TYPE_ID_DATA = "SERVICE_TYPE_ID_DATA"

        /**
         * Reminder offsets in seconds: 300 is five minutes, 3600 one hour and 86400 one day. Each
         * offset pairs with a *_NAME label below.
         */
        const val REMIND_NOW = 0L
        const val REMIND_FIVE_MIN = 300L
        const val REMIND_FIFTEEN_MIN = 900L
        const val REMIND_ONE_HOUR = 3600L
        const val REMIND_DAY = 86400L

        /**
         * These labels are mutable vars filled when the companion is initialized, so they hold
         * whatever the resources returned at that moment.
         */
        var REMIND_FALSE: String = ctxApp.getString(R.string.remind_false)
        var REMIND_NOW_NAME: String = ctxApp.getString(R.string.remind_now_time)
        var REMIND_FIVE_MIN_NAME: String = ctxApp.getString(R.string.remind_five_min)
        var REMIND_FIFTEEN_MIN_NAME: String = ctxApp.getString(R.string.remind_fifteen_min)
        var REMIND_ONE_HOUR_NAME: String = ctxApp.getString(R.string.remind_one_hour)
        var REMIND_DAY_NAME: String = ctxApp.getString(R.string.remind_one_day)

        /**
         * Offsets in seconds for all-day schedules: 172800 is two days and 604800 is seven days.
         */
        const val FULL_REMIND_NOW = 0L
        const val FULL_REMIND_ONE_DAY = 86400L
        const val FULL_REMIND_TWO_DAY = 172800L
        const val FULL_REMIND_WEEK_DAY = 604800L
        var FULL_REMIND_NOW_NAME: String = ctxApp.getString(R.string.full_remind_now_time)
        var FULL_REMIND_ONE_DAY_NAME: String = ctxApp.getString(R.string.full_remind_one_day)
        var FULL_REMIND_TWO_DAY_NAME: String = ctxApp.getString(R.string.full_remind_two_day)
        var FULL_REMIND_WEEK_NAME: String = ctxApp.getString(R.string.full_remind_one_week)

        // 重复
        const val REPEAT_NONE = "none" // 不重复
        const val REPEAT_DAILY = "daily" // 每天
        const val REPEAT_WEEKLY = "weekly" // 每周
        const val REPEAT_MONTHLY = "monthly" // 每月
        const val REPEAT_YEARLY = "yearly" // 每年
        const val REPEAT_WORK_DAY = "workday" // 工作日
        /**
         * Display labels for the repeat keys above, one per key, loaded the same way as the
         * reminder labels.
         */
        var REPEAT_NONE_NAME: String = ctxApp.getString(R.string.schedules_repeat_none)
        var REPEAT_DAILY_NAME: String = ctxApp.getString(R.string.schedules_repeat_daily)
        var REPEAT_WEEKLY_NAME: String = ctxApp.getString(R.string.schedules_repeat_week)
        var REPEAT_MONTHLY_NAME: String = ctxApp.getString(R.string.schedules_repeat_month)
        var REPEAT_YEARLY_NAME: String = ctxApp.getString(R.string.schedules_repeat_year)
        var REPEAT_WORK_DAY_NAME: String = ctxApp.getString(R.string.schedules_repeat_work)


        /**
         * 将传入的开始、结束时间拼成显示用的时间字符串
         */
        fun getTimeStr(context: Context, mBeginTime: Long, mEndTime: Long): String {
            // Both inputs go through the schedule-time parser, and every comparison below works on
            // the resulting millis.
            var result = ""
            var secondResult = ""
            val beginTime = TimeViewUtil.getScheduleTime(mBeginTime.toString())
            val endTime = TimeViewUtil.getScheduleTime(mEndTime.toString())
            // Spanning means a gap of 24 hours or more. For example, 09:00 to 08:00 the next day
            // is 23 hours, so it is not spanning, but the end still gets its own day label because
            // the day labels differ.
            val isSpanDays = endTime - beginTime >= DAY_MILLISECONDS
            // checkBeyondYear1 adds the year-aware format only when the moment falls outside the
            // current-year window.
            val beginYear = CalendarDateUtil.checkBeyondYear1(beginTime, isBeyondYear(beginTime))
            val endYear = CalendarDateUtil.checkBeyondYear1(endTime, isBeyondYear(endTime))
            // Midnight is spelled as a literal 00:00; every other start uses the h:mm pattern
            // after the day label.
            val beginDayStr = if (TimeUtil.getStringForMillis(beginTime, "HH:mm") == "00:00") {
                TimeViewUtil.getDayUserViewTime(beginTime) + "00:00"
            } else {
                TimeViewUtil.getDayUserViewTime(beginTime) + TimeUtil.getStringForMillis(beginTime, "h:mm")
            }
            // When both ends share a day label, the end shows only its clock time. The exception
            // is a midnight end, which carries its day label as well.
            val endDayStr = if (TimeViewUtil.getDayUserViewTime(beginTime) == TimeViewUtil.getDayUserViewTime(endTime)) {
                if (TimeUtil.getStringForMillis(endTime, "HH:mm") == "00:00") {
                    TimeViewUtil.getDayUserViewTime(endTime) + "00:00"
                } else {
                    TimeUtil.getStringForMillis(endTime, "h:mm")
                }
            } else {
                if (TimeUtil.getStringForMillis(endTime, "HH:mm") == "00:00") {
                    TimeViewUtil.getDayUserViewTime(endTime) + "00:00"
                } else {
                    TimeViewUtil.getDayUserViewTime(endTime) + TimeUtil.getStringForMillis(endTime, "h:mm")
                }

            }

            //params:这两个时间是要源时间的
            val firstResult = if (isLatelyDay(beginTime)) {
                String.format(context.getString(R.string.calednar_show_begin_time), TimeViewUtil.getWeekByTime(beginTime), TimeUtil.getStringForMillis(beginTime, TimeUtil.getTimeFormat5(ctxApp)), beginDayStr)
            } else {
                String.format(context.getString(R.string.calednar_show_begin_time), beginYear, TimeViewUtil.getWeekByTime(beginTime), beginDayStr)
            }
            result = firstResult
            // Exactly one tail is produced. Short ranges append the end template here, and
            // spanning ranges build the between template into secondResult instead.
            if (!isSpanDays) {
                val endStr = String.format(context.getString(R.string.calednar_show_end_time), endDayStr)
                result = "$result$endStr"

            }
            if (isSpanDays) {
                // In the near-day branch the week name and date are joined with a space into one
                // template argument.
                secondResult = if (isLatelyDay(endTime)) {
                    String.format(context.getString(R.string.calednar_show_between_time), TimeViewUtil.getWeekByTime(endTime)
                            + " " + TimeUtil.getStringForMillis(endTime, TimeUtil.getTimeFormat5(ctxApp)), endDayStr)

                } else {
                    String.format(context.getString(R.string.calednar_show_between_time), endYear,
                            TimeViewUtil.getWeekByTime(endTime) + endDayStr)
                }
            }
            return result + secondResult
        }

        //循环日程拿到显示给用户看的开始时间
        fun getRepeatScheduleBeginDate(beginDate: Long, excludes: ArrayList<ExcludeBaseData>, repeatType: String): Long {

            // For each exclude taken in list order, the date keeps stepping one repeat period
            // while it lies inside that exclude's inclusive range. For example, a weekly start on
            // Mar 1 with an exclude covering Mar 1 to Mar 8 steps to Mar 8, then to Mar 15, and
            // stops there. The exclude bounds are compared directly with the yyyyMMdd value, so
            // they must use that same form.
            var realBeginDate = beginDate

            for (excludeBaseData in excludes) {
                var deleteRepeat = true
                while (deleteRepeat) {
                    deleteRepeat = if (excludeBaseData.beginTime <= realBeginDate && excludeBaseData.endTime >= realBeginDate) {
                        // A failed step returns -1, which lies below any exclude range, so the
                        // loop ends.
                        realBeginDate = getEndTime(realBeginDate.toString(), repeatType).toLong()
                        true
                    } else {
                        false
                    }
                }
            }
            return realBeginDate
        }


        fun scheduleDetailTimeStr(context: Context, schedulesListData: SchedulesListData): String {

            // A positive urlBeginTime replaces beginDate, but non-repeating schedules fall back to
            // beginDate anyway. As a result, urlBeginTime only affects repeats, which then skip
            // excluded occurrences.
            var urlYear = schedulesListData.beginDate
            if (schedulesListData.urlBeginTime > 0) {
                urlYear = schedulesListData.urlBeginTime
            }

            var repeatYear = urlYear
            if (schedulesListData.repeatType == REPEAT_NONE) {
                repeatYear = schedulesListData.beginDate
            }
            val excludes = schedulesListData.excludes
            val repeatType = schedulesListData.repeatType
            return CalendarDateUtil.scheduleDetailTimeStr(context, getRepeatScheduleBeginDate(repeatYear, excludes, repeatType),
                    schedulesListData.beginTime, schedulesListData.spanDays, schedulesListData.endTime, schedulesListData.fullTime)
        }

        fun scheduleDetailBeginTimeStr(context: Context, beginDate: Long, beginTime: Long, isFullTime: Boolean): String {
            // Left-pads the time to four digits, so 930 becomes 0930. A value that already has
            // four or more digits is left as is. The padded time is joined to the date to form
            // yyyyMMddHHmm.
            val sbBeginTime = StringBuilder(beginTime.toString())
            for (i in 0 until 4 - sbBeginTime.length) {
                sbBeginTime.insert(0, "0")
            }
            val firstResult: String
            val beginTime1 = TimeViewUtil.getScheduleTime(beginDate.toString() + sbBeginTime.toString())
            val beginYear = CalendarDateUtil.checkBeyondYear1(beginTime1, CalendarDateUtil.isBeyondYear(beginTime1))
            val beginDayStr = TimeViewUtil.getDayUserViewTime(beginTime1) + TimeUtil.getStringForMillis(beginTime1, "h:mm")
            //params:这两个时间是要源时间的
            firstResult = if (isFullTime) {
                getFullTimeStr(beginTime1, TimeUtil.getStringForMillis(beginTime1, TimeUtil.getTimeFormat5(ctxApp)))
            } else {
                if (isLatelyDay(beginTime1)) {
                    String.format(context.getString(R.string.calednar_show_just_begin_time), TimeViewUtil.getWeekByTime(beginTime1), TimeUtil.getStringForMillis(beginTime1, TimeUtil.getTimeFormat5(ctxApp)), beginDayStr)
                } else {
                    String.format(context.getString(R.string.calednar_show_just_begin_time), beginYear, TimeViewUtil.getWeekByTime(beginTime1), beginDayStr)
                }
            }

            return firstResult
        }

        /**
         * Builds the detail text from split date and time fields. For example, beginDate Mar 15,
         * beginTime 900 and endTime 1030 with spanDays 0 produce the strings for Mar 15 09:00 and
         * Mar 15 10:30.
         */
        fun scheduleDetailTimeStr(context: Context, beginDate: Long, beginTime: Long, spanDays: Int, endTime: Long, isFullTime: Boolean): String {
            var result: String
            var endDate: String
            var secondResult = ""
            val sbBeginTime = StringBuilder(beginTime.toString())
            for (i in 0 until 4 - sbBeginTime.length) {
                sbBeginTime.insert(0, "0")
            }
            val sbEndTime = StringBuilder(endTime.toString())
            for (i in 0 until 4 - sbEndTime.length) {
                sbEndTime.insert(0, "0")
            }
            val beginDateTime: String
            // The empty endDate for a non-spanning schedule is what later suppresses the second
            // part of the text.
            endDate = if (spanDays > 0) {
                TimeViewUtil.getEndTime(beginDate.toString(), spanDays)
            } else {
                ""
            }
            beginDateTime = beginDate.toString() + sbBeginTime.toString()
            // Without a span, the end time is attached to the begin date, so both ends fall on the
            // same day.
            val endDateTime = if (spanDays > 0) {
                endDate + sbEndTime.toString()
            } else {
                beginDate.toString() + sbEndTime.toString()
            }

            val beginTime1 = TimeViewUtil.getScheduleTime(beginDateTime)
            val endTime1 = TimeViewUtil.getScheduleTime(endDateTime)
            val beginYear = CalendarDateUtil.checkBeyondYear1(beginTime1, CalendarDateUtil.isBeyondYear(beginTime1))
            val endYear = CalendarDateUtil.checkBeyondYear1(endTime1, CalendarDateUtil.isBeyondYear(endTime1))
            val beginDayStr = if (TimeUtil.getStringForMillis(beginTime1, "HH:mm") == "00:00") {
                TimeViewUtil.getDayUserViewTime(beginTime1) + "00:00"
            } else {
                TimeViewUtil.getDayUserViewTime(beginTime1) + TimeUtil.getStringForMillis(beginTime1, "h:mm")
            }
            val endDayStr = if (TimeViewUtil.getDayUserViewTime(beginTime1) == TimeViewUtil.getDayUserViewTime(endTime1)) {
                if (TimeUtil.getStringForMillis(endTime1, "HH:mm") == "00:00") {
                    TimeViewUtil.getDayUserViewTime(endTime1) + "00:00"
                } else {
                    TimeUtil.getStringForMillis(endTime1, "h:mm")
                }
            } else {
                if (TimeUtil.getStringForMillis(endTime1, "HH:mm") == "00:00") {
                    TimeViewUtil.getDayUserViewTime(endTime1) + "00:00"
                } else {
                    TimeViewUtil.getDayUserViewTime(endTime1) + TimeUtil.getStringForMillis(endTime1, "h:mm")
                }
            }

            //params:这两个时间是要源时间的
            val firstResult = when {
                isFullTime -> {
                    getFullTimeStr(beginTime1, TimeUtil.getStringForMillis(beginTime1, TimeUtil.getTimeFormat5(ctxApp)))
                }
                CalendarDateUtil.isLatelyDay(beginTime1) -> {
                    String.format(context.getString(R.string.calednar_show_begin_time), TimeViewUtil.getWeekByTime(beginTime1), TimeUtil.getStringForMillis(beginTime1, TimeUtil.getTimeFormat5(ctxApp)), beginDayStr)
                }
                else -> {
                    String.format(context.getString(R.string.calednar_show_begin_time), beginYear, TimeViewUtil.getWeekByTime(beginTime1), beginDayStr)
                }
            }

            result = firstResult
            // Only timed single-day schedules get an end part. An all-day single-day schedule
            // shows the first part alone.
            if (!isFullTime && spanDays <= 0) {
                val endStr = String.format(context.getString(R.string.calednar_show_end_time), endDayStr)
                result += endStr
            }
            // The second part exists only for spanning schedules. Timed ones use the between
            // template with week and time, and all-day ones use the full-time between template.
            if (!TextUtils.isEmpty(endDate)) {
                if (CalendarDateUtil.isLatelyDay(endTime1)) {
                    secondResult = if (!isFullTime) {
                        String.format(context.getString(R.string.calednar_show_between_time),
                                TimeViewUtil.getWeekByTime(endTime1) + " "
                                        + TimeUtil.getStringForMillis(endTime1, TimeUtil.getTimeFormat5(ctxApp)), endDayStr)
                    } else {
                        String.format(context.getString(R.string.calednar_show_between_full_time),
                                getFullTimeStr(endTime1, TimeUtil.getStringForMillis(endTime1, TimeUtil.getTimeFormat5(ctxApp))))
                    }
                } else {
                    secondResult = if (!isFullTime) {
                        String.format(context.getString(R.string.calednar_show_between_time), endYear,
                                TimeViewUtil.getWeekByTime(TimeViewUtil.getScheduleTime(endDateTime)) + TimeViewUtil.getDayUserViewTime(endTime1) + endDayStr)
                    } else {
                        String.format(context.getString(R.string.calednar_show_between_full_time),
                                getFullTimeStr(endTime1, TimeUtil.getStringForMillis(endTime1, TimeUtil.getTimeFormat5(ctxApp))))
                    }
                }
            }
            return result + secondResult
        }

        /**
         * The three half-open windows meet end to end, so together they cover one range from
         * offset -1 up to offset 2.
         */
        private fun isLatelyDay(beginTime: Long): Boolean {
            return beginTime >= TimeUtil.getDayAfterSomeDayInMillis(-1) && beginTime < TimeUtil.getDayAfterSomeDayInMillis(0) || beginTime >= TimeUtil.getDayAfterSomeDayInMillis(0) && beginTime < TimeUtil.getDayAfterSomeDayInMillis(1) || beginTime >= TimeUtil.getDayAfterSomeDayInMillis(1) && beginTime < TimeUtil.getDayAfterSomeDayInMillis(2)
        }


        /**
         * 转换指定自定义时间格式的时间
         */
        fun changeTypeChoiceDayTime(choiceDataOfDayTime: String): Long {
            // Parses in the default time zone, and SimpleDateFormat is lenient by default, so an
            // hour field of 25 rolls over to 01:00 the next day. A parse failure or a moment
            // before the epoch returns 0.
            try {
                val sdf = SimpleDateFormat("yyyyMMddHHmm")
                val date = sdf.parse(choiceDataOfDayTime)
                if (date != null) {
                    val l = date.time
                    if (l >= 0) {
                        return l
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return 0
        }


        /**
         * 86,400,000 ms, computed in Int arithmetic before widening; the product fits within Int
         * range.
         */
        private val DAY_MILLISECONDS = (1000 * 60 * 60 * 24).toLong()

        /**
         * Returns true when the start moment is now or later. A parse failure gives 0, which is
         * always in the past, so the result is false.
         */
        fun compareNotifyTime(beginDate: Long, beginTime: Long): Boolean {
            val sbBeginTime = StringBuilder(beginTime.toString())
            for (i in 0 until 4 - sbBeginTime.length) {
                sbBeginTime.insert(0, "0")
            }
            val time = beginDate.toString() + sbBeginTime.toString()
            val timeStamp = changeTypeChoiceDayTime(time)
            return timeStamp >= System.currentTimeMillis()
        }

        /**
         * Counts whole days by truncating division, so 47 hours gives 1. Any gap under 24 hours,
         * or a negative gap, gives 0, as does a parse failure.
         */
        fun getFewDay(beginTime: String?, endTime: String?): Int {
            try {
                val sdf = SimpleDateFormat("yyyyMMddHHmm")
                val beginDate = sdf.parse(beginTime)
                val endDate = sdf.parse(endTime)
                if (beginDate != null && endDate != null) {
                    val interval = endDate.time - beginDate.time
                    if (interval > 0 && (interval / DAY_MILLISECONDS).toInt() >= 1) {
                        return (interval / DAY_MILLISECONDS).toInt()
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return 0
        }

        //获取每天获取指定的重复类型的重复结束日期
        fun getEndTime(beginTimeStr: String, status: String): Int {

            try {
                val sdf = SimpleDateFormat("yyyyMMdd")
                val date = sdf.parse(beginTimeStr)
                var timeInterval: Long = -1
                if (date != null) {
                    when (status) {
                        // Daily and workday steps add a fixed 24 hours. Workday does not skip
                        // weekends here; that check is in isWorkRepeat.
                        REPEAT_DAILY -> {
                            timeInterval = date.time + 1 * DAY_MILLISECONDS
                        }
                        REPEAT_WEEKLY -> {
                            timeInterval = date.time + 7 * DAY_MILLISECONDS
                        }
                        // Calendar.add clamps to the end of the month, so Jan 31 moves to the last
                        // day of February. Yearly steps clamp Feb 29 to Feb 28 in the same way.
                        REPEAT_MONTHLY -> {
                            val calendar = Calendar.getInstance()
                            val startDate = Date(date.time)
                            calendar.time = startDate
                            calendar.add(Calendar.MONTH, 1) // 加1个月
                            timeInterval = calendar.timeInMillis
                        }
                        REPEAT_YEARLY -> {
                            val calendar = Calendar.getInstance()
                            val startDate = Date(date.time)
                            calendar.time = startDate
                            calendar.add(Calendar.YEAR, 1) // 加1年
                            timeInterval = calendar.timeInMillis
                        }
                        REPEAT_WORK_DAY -> {
                            timeInterval = date.time + 1 * DAY_MILLISECONDS
                        }
                    }

                    // An unmatched status leaves timeInterval at -1, and that millis value is
                    // formatted as it stands.
                    return TimeUtil.getStringForMillis(timeInterval, "yyyyMMdd").toInt()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return -1
        }

        /**
         * Adds dayLong whole days of fixed length. For example, Mar 15 plus 2 gives Mar 17, which
         * is how the span helpers find the last day of a schedule.
         */
        fun getEndTime(beginTimeStr: String, dayLong: Long): Int {

            try {
                val sdf = SimpleDateFormat("yyyyMMdd")
                val date = sdf.parse(beginTimeStr)
                if (date != null) {
                    val endTime = date.time + dayLong * DAY_MILLISECONDS
                    return TimeUtil.getStringForMillis(endTime, "yyyyMMdd").toInt()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return -1
        }


        fun isWorkRepeat(status: String, data: CalendarDataOfDay): Boolean {

            // Returns true only for workday repeats on a day whose dayOfWeek is 1 or 7.
            return status == REPEAT_WORK_DAY && (data.dayOfWeek == 1 || data.dayOfWeek == 7)

        }


        fun isBeyondYear(beginTime: Long): Boolean {
            // Uses strict comparisons, so a time exactly on either boundary counts as inside the
            // current-year window.
            return beginTime > TimeUtil.getNextYearTimeInMillis() || beginTime < TimeUtil.getThisYearTimeInMillis()
        }


        fun checkBeyondYear1(beginTime: Long, isBeyondYear: Boolean): String {
            return if (isBeyondYear) {
                // The year-aware format is chosen only when the time lies outside the window.
                TimeUtil.getStringForMillis(beginTime, TimeUtil.getTimeFormat3(ctxApp))

            } else {
                TimeUtil.getStringForMillis(beginTime, TimeUtil.getTimeFormat5(ctxApp))
            }
        }

        fun checkBeyondYear2(beginTime: Long, isBeyondYear: Boolean): String {
            return if (isBeyondYear) {
                // Makes the same in-year or out-of-year choice as checkBeyondYear1, using formats
                // 8 and 6.
                TimeUtil.getStringForMillis(beginTime, TimeUtil.getTimeFormat8(ctxApp))

            } else {
                TimeUtil.getStringForMillis(beginTime, TimeUtil.getTimeFormat6(ctxApp))
            }
        }

        fun getFewDayDate(fewDay: Int): String {
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
            val newCalendar = Calendar.getInstance()
            // Treats fewDay as a count of days since the epoch and formats it in the default zone.
            // With 0, this gives 1 Jan 1970 in UTC but 31 Dec 1969 in zones west of UTC.
            newCalendar.timeInMillis = DAY_MILLISECONDS * fewDay
            return simpleDateFormat.format(newCalendar.time)
        }


        //不足4位时在前面补0，如10变成0010
        fun timeLongToStr(time: Long): String {
            // Gives the same result as timeReplenishStr: 5 becomes 0005.
            val sbTime = StringBuilder(time.toString())
            for (i in 0 until 4 - sbTime.length) {
                sbTime.insert(0, "0")
            }
            return sbTime.toString()
        }

        //不足4位时在前面补0，如10变成0010
        fun timeReplenishStr(stampTime: Long): String {
            var stampTime1 = stampTime.toString()
            for (i in 0 until 4 - stampTime1.length) {
                stampTime1 = "0$stampTime1"
            }
            return stampTime1
        }


        //显示日程时间
        fun schedulesListTime(choiceData: Long, data: SchedulesListData, listener: CalendarSendToolListener<String>): String {
            // Returns the list label for the chosen yyyyMMdd day. On every path it calls the
            // listener once, with the HHmm end time that applies to that day; 2359 means the
            // schedule runs to the end of the day.
            var result = ""
            var beginTime = data.beginDate
            //设置一个view中显示的结束时间,值会在用户看见的beginDate时间基础上加，不会改变传参
            var endTime = data.endDate
            if (data.fullTime) {
                listener.onResult("2359")
                result = ctxApp.getString(R.string.schedules_all_day)
                return result
            }
            // Repeats are placed on the occurrence date held in urlBeginTime rather than the
            // series start.
            if (data.repeatType != REPEAT_NONE) {
                beginTime = data.urlBeginTime
            }
            // For a schedule that starts Mar 15 with spanDays 2, endTime becomes Mar 17.
            if (data.spanDays > 0) {
                endTime = getEndTime(beginTime.toString(), data.spanDays.toLong()).toLong()
            }
            // On the start day, a span shows begin to 23:59, and a single-day schedule shows begin
            // to its own end.
            if (beginTime == choiceData) {
                val beginTimeDay = beginTime.toString()
                val beginTime1 = TimeViewUtil.getScheduleTime(beginTimeDay + timeReplenishStr(data.beginTime))
                val beginTimeStr = TimeUtil.getStringForMillis(beginTime1, "HH:mm")
                result = if (data.spanDays > 0) {
                    listener.onResult("2359")
                    "$beginTimeStr-23:59"
                } else {
                    val endTimeDay = endTime.toString()
                    val endTime1 = TimeViewUtil.getScheduleTime(endTimeDay + timeReplenishStr(data.endTime))
                    val endTimeStr = TimeUtil.getStringForMillis(endTime1, "HH:mm")
                    listener.onResult(timeReplenishStr(data.endTime))
                    "$beginTimeStr-$endTimeStr"
                }

            } else if (beginTime + 1 <= choiceData && endTime > choiceData) {
                listener.onResult("2359")
                result = ctxApp.getString(R.string.schedules_all_day)
            } else if (choiceData == endTime) {
                val endTimeDay = endTime.toString()
                val endTime1 = TimeViewUtil.getScheduleTime(endTimeDay + timeReplenishStr(data.endTime))
                val endTimeStr = TimeUtil.getStringForMillis(endTime1, "HH:mm")
                listener.onResult(timeReplenishStr(data.endTime))
                result = "00:00-$endTimeStr"
            } else {
                listener.onResult("2359")
                result = ctxApp.getString(R.string.schedules_all_day)
            }
            return result
        }

        //日程排序

        fun schedulesSort(data1: SchedulesListData, data2: SchedulesListData, calendarDataOfDay: CalendarDataOfDay): Int {
            val data1BeginDate = data1.beginDate
            val data1BeginTime = data1.beginTime
            val data2BeginDate = data2.beginDate
            val data2BeginTime = data2.beginTime
            var beginDate1 = data1BeginDate
            var beginDate2 = data2BeginDate
            val realTime1: Long
            val realTime2: Long
            if (data1.repeatType != REPEAT_NONE) {
                beginDate1 = data1.urlBeginTime
            }
            if (data2.repeatType != REPEAT_NONE) {
                beginDate2 = data2.urlBeginTime
            }
            // For example, a span that began yesterday at 1400 sorts ahead of a schedule starting
            // today at 0900.
            realTime1 = if (beginDate1 < calendarDataOfDay.time) 0 else data1BeginTime
            realTime2 = if (beginDate2 < calendarDataOfDay.time) 0 else data2BeginTime
            return when {
                realTime1 < realTime2 -> -1
                realTime1 == realTime2 -> {
                    val createTime1 = data1.createTime
                    val createTime2 = data2.createTime
                    when {
                        createTime1 < createTime2 -> -1
                        createTime1 == createTime2 -> 0
                        else -> 1
                    }
                }
                else -> 1
            }
        }


        /**
         * Returns true when the schedule should count as over for the chosen day.
         */
        fun schedulesExpireTime(choiceData: Long, data: SchedulesListData): Boolean {
            val beginDate = data.beginDate
            //设置一个view中显示的结束时间,值会在用户看见的endTime时间基础上加，不会改变传参
            val endDate = data.endDate
            // The init, pending and rejected statuses count as over regardless of time.
            if (data.status == "init" || data.status == "pending" || data.status == "rejected") {
                return true
            }
            var timeInterval: Long = -1
            var beginDateTime: Long = -1
            var beginTime = beginDate
            if (data.repeatType != REPEAT_NONE) {
                beginTime = data.urlBeginTime
            }
            // The actual end time applies only when the chosen day is the schedule's last day; on
            // any other day the deadline is 23:59.
            var endTimeStr = if (choiceData == (if (data.spanDays > 0) getEndTime(beginTime.toString(), data.spanDays.toLong()).toLong() else endDate)) {
                timeReplenishStr(data.endTime)
            } else {
                "2359"
            }
            // For a non-spanning schedule, the deadline is the start date plus that time. For
            // example, an end of 1030 viewed on its own day gives 10:30 that day.
            beginDateTime = changeTypeChoiceDayTime(beginTime.toString() + endTimeStr)
            timeInterval = if (data.spanDays > 0) {
                // For a span, the expiry moment is the last day plus endTimeStr. Example:
                // beginTime 20240315, spanDays 2 and end 1730 give 202403171730. A parse
                // failure yields 0, which always counts as expired.
                changeTypeChoiceDayTime(getEndTime(beginTime.toString(), data.spanDays.toLong()).toString() + endTimeStr)
            } else {
                beginDateTime
            }
            return timeInterval < System.currentTimeMillis()
        }


        //判断给定的yyyyMMdd日期是否为今天
        fun isToday(date: Long): Boolean {
            // Today's date comes from the device clock in the default zone.
            val currentYearMonth = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd")
            return date == currentYearMonth.toLong()
        }

        //根据日程的beginDate 获取当天的下 hourNext 小时
        fun getNextHourTimeBySchedule(date: Long, hourNext: Int): Long {
            val sDate: Date
            if (isToday(date)) {
                val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
                sDate = simpleDateFormat.parse(date.toString())
            } else {
                val simpleDateFormat1 = SimpleDateFormat("yyyyMMddHHmm")
                sDate = simpleDateFormat1.parse(date.toString() + "0800")
            }
            val newCalendar = Calendar.getInstance()
            newCalendar.timeInMillis = System.currentTimeMillis()
            val g = Calendar.getInstance()
            g.timeInMillis = sDate.time
            if (isToday(date)) {
                // For today, the time starts at midnight with the hour set to the current hour, so
                // the minutes are 0. At 14:37 with hourNext 1, the result is 15:00 today.
                g.set(Calendar.HOUR_OF_DAY, newCalendar.get(Calendar.HOUR_OF_DAY))
            } else {
                g.set(Calendar.HOUR_OF_DAY, g.get(Calendar.HOUR_OF_DAY))
            }
            // Other days start at 08:00, so hourNext 1 gives 09:00.
            g.add(Calendar.HOUR_OF_DAY, hourNext)
            return g.timeInMillis
        }

        fun getNextHourTime(date: Long, hourNext: Int): Long {
            val g = Calendar.getInstance()
            g.timeInMillis = date
            // The offset is added in minutes: 30 moves the time by half an hour.
            g.add(Calendar.MINUTE, hourNext)
            return g.timeInMillis
        }

        //获取距离指定yyyyMMdd时间后几年的日期(yyyyMMdd)
        fun getFewYearLater(date: String, lengthTime: Int): Long {
            val g = Calendar.getInstance()
            try {
                val sdf = SimpleDateFormat("yyyyMMdd")
                val sDate = sdf.parse(date)
                if (sDate != null) {
                    g.timeInMillis = sDate.time
                    // Calendar.add clamps the result, so Feb 29 plus one year gives Feb 28. If
                    // parsing fails, the calendar stays at now, and today's date is returned.
                    g.add(Calendar.YEAR, lengthTime)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return TimeUtil.getStringForMillis(g.timeInMillis, "yyyyMMdd").toLong()
        }

        //获取距离指定yyyyMMdd时间后几天的毫秒时间
        fun getLaterDay(date: String, lengthTime: Int): Long {
            val g = Calendar.getInstance()
            try {
                val sdf = SimpleDateFormat("yyyyMMdd")
                val sDate = sdf.parse(date)
                if (sDate != null) {
                    g.timeInMillis = sDate.time
                    // Returns the millis of local midnight plus the given number of days. If
                    // parsing fails, the current millis are returned.
                    g.add(Calendar.DATE, lengthTime)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return g.timeInMillis
        }

        fun getScheduleRepeatType(mActivity: Context, beginDate: Long, choiceDay: Long, repeatType: String): String {

            // These descriptions are built from inline Chinese text rather than resources. A
            // monthly repeat starting on the 15th gives 每月15日重复.
            return when (repeatType) {
                REPEAT_DAILY -> "每天重复"
                REPEAT_WEEKLY -> "每周" + TimeViewUtil.getWeek(TimeViewUtil.getScheduleTime(beginDate.toString() + "0000")) + "重复"
                REPEAT_MONTHLY -> {
                    val timeStr = TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(beginDate.toString() + "0000"), "d")
                    "每月" + timeStr + "日重复"
                }
                REPEAT_YEARLY -> {
                    val timeStr = TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(beginDate.toString() + "0000"), TimeUtil.getTimeFormat5(mActivity))
                    "每年" + timeStr + "重复"
                }
                REPEAT_WORK_DAY -> "工作日重复"
                REPEAT_NONE -> ""
                else -> ""
            }
        }


        fun getScheduleRepeatEndDate(mActivity: Context, mRepeatType: String, schedulesListData: SchedulesListData): String {
            var repeatEndDate = schedulesListData.endDate
            var fewDay = 0
            var repeatEndDateStr: String
            // 结束日期在10年后且没有排除日程时，不显示结束日期
            return if (repeatEndDate < getTenYearLater() || (schedulesListData.excludes != null && !schedulesListData.excludes.isEmpty())) {
                if (schedulesListData.excludes != null && !schedulesListData.excludes.isEmpty()) {//判断去掉排除日程的最后一个
                    val arrayList = schedulesListData.excludes

                    // Sorts the caller's exclude list in place, so its order changes for everyone
                    // who holds it.
                    Collections.sort(arrayList) { t1, t2 -> if (t1.endTime > t2.endTime) 1 else 0 }

                    for (excludeBaseData in arrayList) {
                        // When an exclude ends exactly on the repeat end, the end moves to that
                        // exclude's start, and one day is taken off. For example, an exclude from
                        // Dec 20 to Dec 31 that reaches the end gives Dec 19.
                        if (excludeBaseData.endTime == repeatEndDate) {
                            repeatEndDate = excludeBaseData.beginTime
                            fewDay = -1
                        }
                    }
                }
                val beyondYear = isBeyondYear(TimeViewUtil.getScheduleTime(TimeUtil.getStringForMillis(getLaterDay(repeatEndDate.toString(), fewDay), "yyyyMMdd")))
                repeatEndDateStr = TimeUtil.getStringForMillis(getLaterDay(repeatEndDate.toString(), fewDay), "yyyyMMdd")
                // The end date is shown, in year-aware format when outside this year, only while
                // it stays below the ten-year cap.
                if (repeatEndDateStr.toLong() < getTenYearLater()) {
                    mRepeatType + if (beyondYear) {
                        "，直到" + TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(repeatEndDateStr + "0000"), TimeUtil.getTimeFormat7(mActivity)) + "结束"
                    } else {
                        "，直到" + TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(repeatEndDateStr + "0000"), TimeUtil.getTimeFormat5(mActivity)) + "结束"
                    }
                } else {
                    mRepeatType
                }
            } else {
                mRepeatType
            }
        }


        fun getExcludeEndDate(endDate: Long, schedulesListData: SchedulesListData): Long {
            var ret = endDate
            val fewDay = -1
            //判断去掉排除日程的最后一个
            if (schedulesListData.excludes != null && !schedulesListData.excludes.isEmpty()) {
                val arrayList = schedulesListData.excludes
                Collections.sort(arrayList) { t1, t2 -> if (t1.endTime > t2.endTime) 1 else 0 }

                for (excludeBaseData in arrayList) {
                    if (excludeBaseData.endTime == schedulesListData.endDate) {
                        ret = excludeBaseData.beginTime
                    }
                }
            }
            // One day is always subtracted, even with no match, so an end of Mar 20 without
            // excludes returns Mar 19.
            val combineEndDate = TimeUtil.getStringForMillis(getLaterDay(ret.toString(), fewDay), "yyyyMMdd")
            return combineEndDate.toLong()
        }


        fun getTenYearLater(): Long {
            val year = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyy")
            // Returns the last day of the year ten years from now; a current year Y gives
            // (Y+10)1231.
            return ((year.toLong() + 10).toString() + "1231").toLong()
        }

        fun getFullTimeStr(beginTime1: Long, mResult: String): String {
            var result: String
            when {
                // Yesterday, today and tomorrow get their word before mResult. Other days get the
                // short week name after mResult.
                beginTime1 >= TimeUtil.getDayAfterSomeDayInMillis(-1) && beginTime1 < TimeUtil.getDayAfterSomeDayInMillis(0) -> {
                    result = ctxApp.resources.getString(R.string.calednar_yesterday)
                    result = "$result $mResult"
                }
                beginTime1 >= TimeUtil.getDayAfterSomeDayInMillis(0) && beginTime1 < TimeUtil.getDayAfterSomeDayInMillis(1) -> {
                    result = ctxApp.resources.getString(R.string.calendar_today)
                    result = "$result $mResult"
                }
                beginTime1 >= TimeUtil.getDayAfterSomeDayInMillis(1) && beginTime1 < TimeUtil.getDayAfterSomeDayInMillis(2) -> {
                    result = ctxApp.resources.getString(R.string.calednar_tomorrow)
                    result = "$result $mResult"
                }
                else -> {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = beginTime1
                    // DAY_OF_WEEK - 1 maps Sunday to 0 through Saturday to 6.
                    val week = TimeViewUtil.getWeekByShortName(calendar.get(Calendar.DAY_OF_WEEK) - 1)
                    result = "$mResult $week"
                }
            }
            return result
        }

        /**
         * Repeats of none and daily are kept without a time check. Other repeats are stepped
         * forward until they reach or pass the new schedule's date. They are kept only when an
         * occurrence lands on that day; a missing or unknown repeat never steps, so it is dropped.
         */
        fun excludeConflictsData(newScheduleBeginTime: Long, mBeginTime: Long, mEndTime: Long, conflictsDataList: ArrayList<ScheduleConflictsData>): ArrayList<ScheduleConflictsData> {
            val conflictsArray = ArrayList<ScheduleConflictsData>()
            for (data in conflictsDataList) {
                var beginDate = data.beginDate
                if (data.repeatType != null && (data.repeatType == REPEAT_NONE || data.repeatType == REPEAT_DAILY)) {
                    conflictsArray.add(data)
                } else {
                    while (beginDate < newScheduleBeginTime) {
                        val nextDate = getEndTime(beginDate.toString(), data.repeatType ?: break).toLong()
                        // Stops when a step fails and returns -1, or does not move forward, so the
                        // loop cannot spin. For example, a weekly repeat from Mar 1 checked
                        // against Mar 15 steps to Mar 8, then Mar 15.
                        if (nextDate <= beginDate) break
                        beginDate = nextDate
                    }
                    if (beginDate == newScheduleBeginTime) {
                        // A value m lies inside the existing range when data.beginTime < m <=
                        // data.endTime. The entry is skipped when both mBeginTime and mEndTime
                        // fall outside it. For example, an existing 900 to 1000 against a new 930
                        // to 1100 is kept.
                        if ((data.beginTime + 1 > mBeginTime || data.endTime < mBeginTime)
                                && (data.beginTime + 1 > mEndTime || data.endTime < mEndTime)) {
                            continue
                        }
                        conflictsArray.add(data)
                    }
                }

            }
            return conflictsArray
        }

        fun getShowEnMonth(month: Int): String {
            var monthEn = ""
            // For a zh-cn locale tag, the result is the number plus the month suffix. Other
            // locales get English abbreviations for 1 to 12, and any other value falls back to the
            // number with the suffix.
            if ("zh-cn".equals(LanguageUtil.getWorkplusLocaleTag(ctxApp), ignoreCase = true)) {
                return month.toString() + ctxApp.getString(R.string.calednar_month)
            } else {
                when (month) {
                    1 -> monthEn = "Jan"
                    2 -> monthEn = "Feb"
                    3 -> monthEn = "Mar"
                    4 -> monthEn = "Apr"
                    5 -> monthEn = "May"
                    6 -> monthEn = "Jun"
                    7 -> monthEn = "Jul"
                    8 -> monthEn = "Aug"
                    9 -> monthEn = "Sep"
                    10 -> monthEn = "Oct"
                    11 -> monthEn = "Nov"
                    12 -> monthEn = "Dec"
                    else -> monthEn = month.toString() + ctxApp.getString(R.string.calednar_month)
                }
            }
            return monthEn
        }


        // 比较时间大小
        fun compareTime(beginDate: Long, beginTime: Long, endDate: Long, endTime: Long): Boolean {
            // Returns true only when the begin is strictly later than the end. For example, the
            // same date with 1400 against 1300 gives true, while equal moments give false.
            return when {
                beginDate > endDate -> true
                beginDate == endDate -> when {
                    beginTime > endTime -> true
                    else -> false
                }
                else -> false
            }
        }


    }


}
