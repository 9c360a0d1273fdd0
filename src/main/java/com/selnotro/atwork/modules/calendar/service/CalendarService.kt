/*
 * Talks to the calendar server through CalendarSyncNetService. The sync makes its paged requests
 * on the calling thread. It writes each page to the calendar and schedule repositories before
 * asking for the next, so the schedules pass reads the calendars the first pass just stored. The
 * two single requests go through request, which runs the call on AsyncTaskThreadPool and hands the
 * result to the listener on the main thread.
 */
package com.selnotro.atwork.modules.calendar.service

import android.content.Context
import android.os.AsyncTask
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.CalendarSyncNetService
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListResponse
import com.selnotro.atwork.api.sdk.calendar.model.CalendarRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.velbevan.threadGear.AsyncTaskThreadPool

/**
 * Runs the calendar requests in the background and answers on the main thread.
 */
object CalendarService {

    /**
     * Page size of both sync loops; a page shorter than this ends a loop.
     */
    private const val SYNC_PAGE_SIZE = 50

    /**
     * Brings the local store up to date, off the main thread: the calendars changed since the
     * newest refresh time stored, then for each calendar the schedules changed since its newest
     * stored one (a deleted schedule comes back disabled). False when a request fails; what came
     * before it stays stored.
     */
    fun syncCalendarsAndSchedules(context: Context): Boolean {
        val calendarRequest = CalendarRequest()
        calendarRequest.limit = SYNC_PAGE_SIZE
        calendarRequest.refreshTime = CalendarRepository.getInstance().queryCalendarForRefreshTime()
        // refreshTime stays fixed while skip moves on by a page. With 120 changed calendars the
        // requests use skip 0, 50 and 100, get 50, 50 and 20, and stop at 20. With exactly 100, a
        // third request comes back empty and ends the loop.
        do {
            val httpResult = CalendarSyncNetService.getCalendarList(context, calendarRequest)
            if (!httpResult.isRequestSuccess) return false
            val page = (httpResult.resultResponse as CalendarListResponse).result
            CalendarRepository.getInstance().batchInsertCalendarDetailData(page.refreshTime, page.calendars)
            calendarRequest.skip += SYNC_PAGE_SIZE
        } while (page.calendars.size == SYNC_PAGE_SIZE)

        // Every stored calendar gets its own paged schedule query with its own refresh time, so a
        // failed request stops the sync before the calendars after it.
        for (calendar in CalendarRepository.getInstance().queryAllCalendarList()) {
            val schedulesRequest = SchedulesRequest()
            schedulesRequest.limit = SYNC_PAGE_SIZE
            schedulesRequest.calendarId = calendar.calendarId
            schedulesRequest.refreshTime = ScheduleRepository.getInstance().queryScheduleForRefreshTime(calendar.calendarId)
            do {
                val httpResult = CalendarSyncNetService.getSchedulesList(context, schedulesRequest)
                if (!httpResult.isRequestSuccess) return false
                val schedules = (httpResult.resultResponse as SchedulesListResponse).result
                ScheduleRepository.getInstance().batchInsertSchedulesListData(schedules)
                schedulesRequest.skip += SYNC_PAGE_SIZE
            } while (schedules.size == SYNC_PAGE_SIZE)
        }
        return true
    }

    fun postChangeReminderSchedules(context: Context, scheduleId: String, type: String, request: StatusScheduleRequest, listener: BaseNetWorkListener<BasicResponseJSON>) {
        request(listener) { CalendarSyncNetService.postChangeScheduleStatusUrl(context, scheduleId, type, request) }
    }

    fun getSchedulesDetail(context: Context, scheduleId: String, urlTime: Long, type: String, listener: BaseNetWorkListener<SchedulesDetailResponse>) {
        request(listener) { CalendarSyncNetService.getSchedulesDetail(context, scheduleId, urlTime, type) }
    }

    /**
     * The cast to T is not checked, so each caller's listener type must match the response class
     * its call returns.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION", "StaticFieldLeak")
    private fun <T> request(listener: BaseNetWorkListener<T>, call: () -> HttpResult) {
        object : AsyncTask<Void, Void, HttpResult>() {
            override fun doInBackground(vararg params: Void?): HttpResult = call()

            /**
             * onPostExecute runs on the main thread; a failed result is handed with the listener
             * to NetworkHttpResultErrorHandler instead of reaching onSuccess.
             */
            override fun onPostExecute(httpResult: HttpResult) {
                if (httpResult.isRequestSuccess) {
                    listener.onSuccess(httpResult.resultResponse as T)
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener)
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }
}
