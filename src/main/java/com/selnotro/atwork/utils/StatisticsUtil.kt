/*
 * Sends analytics events through the UserAction API. initTencentStatistics must run first: it sets
 * the report domain, the app key and the default channel, starts the SDK and turns on its logging.
 * The pageview and click helpers differ only in the event code they pass to commonStatistics.
 * commonStatistics sets the channel on each call, converts every parameter value to a string,
 * sends the event and logs the outcome.
 */
package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.tencent.beacon.event.UserAction

object StatisticsUtil {

    const val KEY_PAGE_NAME = "page_name"
    const val KEY_C_EVENT_NAME = "c_event_name"
    const val KEY_C_EVENT_ID = "c_event_id"

    const val KEY_APP_SOURCE = "app_source"

    const val KEY_FROM = "from"

    const val KEY_PAGE_ANOTHER_NAME = "page_another_name"

    const val KEY_PAGE_INTERVAL = "page_interval"

    private const val KEY = "YOUR_APP_KEY"
    private const val CHANNEL = "tcg"

    private const val UPLOAD_URL = "203.0.113.10:8888/report"

    @JvmStatic
    fun initTencentStatistics(context: Context) {
        UserAction.setReportDomain(UPLOAD_URL, UPLOAD_URL, false)
        UserAction.setAppKey(KEY)
        StatisticsUtil.setChannelID(CHANNEL)
        UserAction.initUserAction(context)
        UserAction.setLogAble(true, false)
    }

    /**
     * The event code is fixed to "pageview"; the channel and real-time sending can be overridden.
     */
    fun pageviewStatistics(channel: String? = CHANNEL, params: HashMap<String, Any>, isRealTime: Boolean = true) = commonStatistics("pageview", channel, params, isRealTime)

    fun clickStatistics(channel: String? = CHANNEL, params: HashMap<String, Any>, isRealTime: Boolean = true) = commonStatistics("c_event", channel, params, isRealTime)

    @JvmStatic
    fun commonStatistics(eventCode: String, channel: String? = CHANNEL, params: HashMap<String, Any>, isRealTime: Boolean = true): Boolean {
        // A null channel skips setChannelID, so the event is sent without changing the channel.
        channel?.let { setChannelID(it) }
        // Values are converted with toString, e.g. 3 becomes "3". isRealTime is passed for both
        // flags, and the SDK's Boolean result is returned.
        val result = UserAction.onUserAction(eventCode, true, -1, -1, params.mapValues { it.value.toString() }, isRealTime, isRealTime)
        LogUtil.i("{埋点} eventCode: $eventCode" + "  params: $params" + "  result: $result")
        return result
    }

    @JvmStatic
    fun setUserID(userId: String) {
        UserAction.setUserID(userId)
    }

    @JvmStatic
    fun setUserQQ(qq: String) {
        UserAction.setQQ(qq)
    }


    @JvmStatic
    fun setChannelID(channelId: String) {
        UserAction.setChannelID(channelId);
    }
}
