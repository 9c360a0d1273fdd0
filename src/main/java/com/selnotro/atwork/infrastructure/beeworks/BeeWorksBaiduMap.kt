/*
 * Gson model for the Baidu map section; its only key, "android", holds an app key and a
 * location-sharing flag that defaults to true.
 */
package com.selnotro.atwork.infrastructure.beeworks

import com.google.gson.annotations.SerializedName

class BeeWorksBaiduMap {

    @SerializedName("android")
    var info = BeeWorksBaiduMapInfo()

    class BeeWorksBaiduMapInfo {
        @SerializedName("appKey")
        var appKey: String? = "YOUR_BAIDU_MAP_APP_KEY"
        @SerializedName("shareLocation")
        var shareLocation: Boolean? = true
    }
}
