/*
 * Maps the Amap section of the BeeWorks JSON config through Gson; any key missing from the JSON
 * keeps the default set below.
 */
package com.selnotro.atwork.infrastructure.beeworks

import com.google.gson.annotations.SerializedName

class BeeWorksAmap {

    @SerializedName("enable")
    var enable = true

    @SerializedName("restKey")
    var restKey: String? = "YOUR_AMAP_REST_KEY"

    /**
     * The per-platform settings come from the "android" key, not from "info".
     */
    @SerializedName("android")
    var info = BeeWorksAmapInfo()

    class BeeWorksAmapInfo {
        @SerializedName("appKey")
        var appKey: String? = ""
        @SerializedName("shareLocation")
        var shareLocation: Boolean? = true
    }
}
