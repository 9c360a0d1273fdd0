package com.selnotro.atwork.cordova.plugin.eventLog.model

import com.google.gson.annotations.SerializedName

/**
 * getEventLogs arguments: the log type and the time range of their start (0 leaves a side open).
 */
class GetEventLogsRequest(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("begin")
    var begin: Long = 0,
    @SerializedName("end")
    var end: Long = 0
) {
    fun isLegal(): Boolean = !type.isNullOrEmpty()
}
