/*
 * Carries one response: the body, the HTTP status code (-1 until set) and multi-valued headers.
 */
package com.selnotro.atwork.api.sdk.net.model

import com.google.gson.annotations.SerializedName

class NetResponse (
        @SerializedName("data")
        var data: Any?,

        @SerializedName("statusCode")
        var statusCode: Int = -1,

        @SerializedName("header")
        var header: Map<String, List<String>> = HashMap()

)
