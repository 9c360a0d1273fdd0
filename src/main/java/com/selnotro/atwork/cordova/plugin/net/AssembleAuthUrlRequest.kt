package com.selnotro.atwork.cordova.plugin.net

import com.google.gson.annotations.SerializedName

/**
 * assembleAuthUrl arguments: media ids or plain urls to sign.
 */
class AssembleAuthUrlRequest(
    @SerializedName("media_ids")
    val mediaIds: List<String>? = null,
    @SerializedName("urls")
    val urls: List<String>? = null
) {
    fun checkLegal(): Boolean = !mediaIds.isNullOrEmpty() || !urls.isNullOrEmpty()
}
