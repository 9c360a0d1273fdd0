/*
 * Request body for a behavior event: an event code plus an optional channel and parameters.
 */
package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/**
 * Only eventCode is non-null, and Gson serializes the Any values in params by their runtime type.
 */
data class BehaviorDataRequest (
    @SerializedName("channel")
    val channel: String?,
    @SerializedName("event_code")
    val eventCode: String,
    @SerializedName("params")
    val params: HashMap<String, Any>?
)
