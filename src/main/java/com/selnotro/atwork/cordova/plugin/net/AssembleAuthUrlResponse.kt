package com.selnotro.atwork.cordova.plugin.net

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse

class AssembleAuthUrlResponse : CordovaBasicResponse() {

    @SerializedName("result")
    var result: AssembleAuthUrlResult? = null

    /**
     * The signed urls, under "media_urls" for media ids and "urls" for plain urls.
     */
    class AssembleAuthUrlResult(
        @SerializedName("media_urls")
        val mediaUrls: List<String>? = null,
        @SerializedName("urls")
        val urls: List<String>? = null
    )
}
