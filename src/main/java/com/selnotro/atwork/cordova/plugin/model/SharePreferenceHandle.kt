package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/**
 * A value that a light app keeps under its own app id and key.
 */
class SharePreferenceHandle(
    @SerializedName("app_id")
    var appId: String? = null,
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("value")
    var value: String? = null
) {
    fun isLegal(): Boolean = !appId.isNullOrEmpty() && !key.isNullOrEmpty()
}
