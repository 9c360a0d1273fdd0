/*
 * Bridges JavaScript calls from a Cordova web view to native event logging, routing each action
 * name to a handler that answers through the CallbackContext it was given. Log entries go to the
 * local logger and, on request, to Bugly. Usage duration and stored event logs are read from
 * BehaviorLogService, the latter on a background thread pool with the result posted back when it
 * finishes.
 */
package com.selnotro.atwork.cordova.plugin.eventLog

import android.os.AsyncTask
import android.text.TextUtils
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.eventLog.model.GetEventLogsRequest
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.tencent.bugly.crashreport.CrashReport
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONObject

class EventLogPlugin : CordovaPlugin() {

    /**
     * Returns true for the three recognised actions so Cordova treats them as handled; any other
     * name returns false and no callback is sent from here.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when (action) {
            "log" -> {
                log(rawArgs, callbackContext)
                return true
            }

            "getTodayUseDuration" -> {
                getTodayUseDuration(callbackContext)
                return true
            }

            "getEventLogs" -> {
                getEventLogs(rawArgs, callbackContext)
                return true
            }

            else -> return false
        }
    }

    private fun log(rawArgs: String, callbackContext: CallbackContext) {

        try {

            // Rejects a null, empty or literal empty-array payload before parsing, so only input
            // such as [{"log":"x","real_time":1}] reaches JSONArray.
            if (TextUtils.isEmpty(rawArgs).let { it || rawArgs == "[]"}) {
                callbackContext.error()
                return
            }

            val arrayArgs = JSONArray(rawArgs)
            if(arrayArgs.length() > 0) {
                val args = arrayArgs.getJSONObject(0)
                // Only the first array element is read; get throws JSONException when the log key
                // is absent, which lands in the catch and reports an error.
                val logObj = args.get(KEY_LOG)
                val real_time = args.optInt(KEY_REAL_TIME, -1)
                val logTag = "CORDOVA_LOG"
                Logger.e(logTag, logObj.toString())

                // optInt falls back to -1 when real_time is missing or not a number, so only an
                // explicit 1 triggers the Bugly report; 0 or an absent key just logs locally.
                if (1 == real_time) {
                    //特殊指定则向Bugly 提交崩溃信息, 用以紧急通知
                    CrashReport.postCatchedException(Throwable("{" + logTag + "} -> " + logObj))
                }

                callbackContext.success()
            } else {
                callbackContext.error()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callbackContext.error()
        }
    }

    private fun getTodayUseDuration(callbackContext: CallbackContext) {
        // The duration arrives asynchronously through the listener and is returned as {"duration":
        // n}.
        BehaviorLogService.getInstance().countClientVisitDurationToday(object : BaseQueryListener<Long> {
            override fun onSuccess(duration: Long) {
                callbackContext.success(JSONObject().apply { put("duration", duration) })
            }
        })
    }

    private fun getEventLogs(arg: String, callbackContext: CallbackContext) {
        val getEventLogsRequest = NetGsonHelper.fromCordovaJson(arg, GetEventLogsRequest::class.java)
        if(getEventLogsRequest == null) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        // An unparsable payload and one that fails isLegal get the same -1 error response.
        if(!getEventLogsRequest.isLegal()) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        // The query runs in doInBackground on the shared pool rather than AsyncTask's default
        // serial executor; onPostExecute delivers on the main thread and turns a null result into
        // an empty JSON array.
        object : AsyncTask<Void, Void, List<Any>?>() {
            override fun doInBackground(vararg params: Void): List<Any>? {
                return BehaviorLogService.getInstance().queryEventLogs(getEventLogsRequest)
            }

            override fun onPostExecute(result: List<Any>?) {
                callbackContext.success(JSONArray(result ?: emptyList<Any>()))
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    companion object {
        private val KEY_LOG = "log"
        private val KEY_REAL_TIME = "real_time"


    }
}
