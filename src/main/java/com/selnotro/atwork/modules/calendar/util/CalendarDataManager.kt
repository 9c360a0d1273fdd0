/*
 * Holds one eagerly built instance reached through getInstance. It turns a reminder offset into
 * its display text. It reads and writes schedules and attendee rows through ScheduleRepository on
 * the calling thread, reporting to a CalendarSqlListener where one is given. It also sets the red
 * dot of the calendar entry from a query of today's schedules run on the IO dispatcher.
 */
package com.selnotro.atwork.modules.calendar.util

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.component.UnreadTextBehindIconView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.w6s.ctxApp

/**
 * Local schedule store access and the reminder texts of the calendar module.
 */
class CalendarDataManager {

    companion object {
        private val sInstance = CalendarDataManager()

        @JvmStatic
        fun getInstance(): CalendarDataManager = sInstance
    }

    /**
     * Matches the offset against the CalendarDateUtil reminder constants; any value not among them
     * gives the remind_false text.
     */
    fun getRemindType(context: Context, remindSeconds: Long): String {
        return when (remindSeconds) {
            CalendarDateUtil.REMIND_NOW -> context.getString(R.string.remind_now_time)
            CalendarDateUtil.REMIND_FIVE_MIN -> context.getString(R.string.remind_five_min)
            CalendarDateUtil.REMIND_FIFTEEN_MIN -> context.getString(R.string.remind_fifteen_min)
            CalendarDateUtil.REMIND_ONE_HOUR -> context.getString(R.string.remind_one_hour)
            CalendarDateUtil.REMIND_DAY -> context.getString(R.string.remind_one_day)
            else -> context.getString(R.string.remind_false)
        }
    }

    /**
     * Same lookup over the FULL_ constants, with the same remind_false fallback.
     */
    fun getFullTimeRemindType(context: Context, remindSeconds: Long): String {
        return when (remindSeconds) {
            CalendarDateUtil.FULL_REMIND_NOW -> context.getString(R.string.full_remind_now_time)
            CalendarDateUtil.FULL_REMIND_ONE_DAY -> context.getString(R.string.full_remind_one_day)
            CalendarDateUtil.FULL_REMIND_TWO_DAY -> context.getString(R.string.full_remind_two_day)
            CalendarDateUtil.FULL_REMIND_WEEK_DAY -> context.getString(R.string.full_remind_one_week)
            else -> context.getString(R.string.remind_false)
        }
    }

    /**
     * Both Notify variants return exactly what the plain lookups return.
     */
    fun getRemindTypeNotify(context: Context, remindSeconds: Long): String = getRemindType(context, remindSeconds)

    fun getFullTimeRemindTypeNotify(context: Context, remindSeconds: Long): String = getFullTimeRemindType(context, remindSeconds)

    fun syncQuerySchedulesById(scheduleId: String, listener: CalendarSqlListener<ArrayList<SchedulesListData>>) {
        // onResult sits inside the try, so an exception thrown by the listener itself is also
        // passed to onError; the message given there can be null.
        try {
            listener.onResult(ScheduleRepository.getInstance().queryByScheduleId(scheduleId))
        } catch (e: Exception) {
            listener.onError(e.message)
        }
    }

    fun syncInsertSchedules(schedulesListData: SchedulesListData, listener: CalendarSqlListener<Boolean>?) {
        val result = ScheduleRepository.getInstance().insertScheduleData(schedulesListData, false)
        // The listener may be null, and then the outcome of the insert is dropped.
        if (result) listener?.onResult(true) else listener?.onError("insert schedule failed")
    }

    /**
     * Stores the login user's answer to an invite on his attendee row of the schedule.
     */
    fun syncInsertSchedulesAttendeesData(scheduleId: String, status: String) {
        val userId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        val attendees = ScheduleRepository.getInstance().queryAttendeesByScheduleId(scheduleId)
        // Every row whose userId matches is updated and written back; with no match nothing is
        // stored.
        for (attendee in attendees) {
            if (attendee.userId == userId) {
                attendee.status = status
                ScheduleRepository.getInstance().insertScheduleAttendeesData(attendee)
            }
        }
    }

    /** Shows the red dot on the calendar entry while today has schedules. */
    fun checkRedDot(activity: Activity, anchor: UnreadTextBehindIconView) {
        (activity as LifecycleOwner).lifecycleScope.launch {
            // The query runs on the IO dispatcher, and showDot runs once the coroutine resumes on
            // the main dispatcher of lifecycleScope. The coroutine is cancelled when the activity
            // is destroyed, so the anchor is not touched after that. The activity must be a
            // LifecycleOwner or the cast throws.
            val today = withContext(Dispatchers.IO) { ScheduleRepository.getInstance().querySchedulesListByToday() }
            anchor.showDot(today.isNotEmpty())
        }
    }
}
