/*
 * Holds one request's URL, body data, headers, timeout in milliseconds and HTTP method, with Gson
 * field names. The method decides whether a body is needed: GET and DELETE, matched ignoring case,
 * need none.
 */
package com.selnotro.atwork.api.sdk.net.model

import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper
import com.google.gson.annotations.SerializedName

class NetRequestParams(
        @SerializedName("url")
        var url: String = "",

        @SerializedName("data")
        var data: Map<String, Any> = HashMap(),

        @SerializedName("header")
        var header: MutableMap<String, String> = HashMap(),

        @SerializedName("timeout")
        var timeout: Int = 30 * 1000,

        @SerializedName("method")
        var method: String = NET_METHOD_GET
) {
        var needAuth: Boolean = true

        /**
         * Rewrites url in place by adding data as parameters.
         */
        fun reAssembleUrl() {
                url = UrlHandleHelper.addParams(url, data)
        }

        fun needBody() = !noNeedBody()

        fun noNeedBody() : Boolean {
                if (method.equals(NET_METHOD_GET, true)) {
                        return true
                }
                if (method.equals(NET_METHOD_DELETE, true)) {
                        return true
                }

                return false
        }
}
