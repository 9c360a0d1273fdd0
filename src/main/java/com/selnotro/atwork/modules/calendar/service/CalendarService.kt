package com.selnotro.atwork.modules.calendar.service

import android.content.Context
import android.os.AsyncTask
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.CalendarSyncNetService
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.velbevan.threadGear.AsyncTaskThreadPool

/**
 * Runs the calendar requests in the background and answers on the main thread.
 */
object CalendarService {

    fun postChangeReminderSchedules(context: Context, scheduleId: String, type: String, request: StatusScheduleRequest, listener: BaseNetWorkListener<BasicResponseJSON>) {
        request(listener) { CalendarSyncNetService.postChangeScheduleStatusUrl(context, scheduleId, type, request) }
    }

    fun getSchedulesDetail(context: Context, scheduleId: String, urlTime: Long, type: String, listener: BaseNetWorkListener<SchedulesDetailResponse>) {
        request(listener) { CalendarSyncNetService.getSchedulesDetail(context, scheduleId, urlTime, type) }
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION", "StaticFieldLeak")
    private fun <T> request(listener: BaseNetWorkListener<T>, call: () -> HttpResult) {
        object : AsyncTask<Void, Void, HttpResult>() {
            override fun doInBackground(vararg params: Void?): HttpResult = call()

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
