/*
 * Holds Bugly settings that Gson can map, with defaults that parse replaces with values from the
 * BeeWorks config when that config has a Bugly section.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.google.gson.annotations.SerializedName

class BuglyConfig : BaseConfig() {

    @SerializedName("enabled")
    var enabled : Boolean = true

    @SerializedName("appId")
    var appId : String? = "YOUR_BUGLY_APP_ID"

    @SerializedName("secret")
    var secret : String? = ""


    override fun parse() {
        val beeWorksBugly = BeeWorks.getInstance().config.beeWorksBugly
        // Without that section all three defaults stay; with it, each field is copied as given.
        if (beeWorksBugly != null) {
            enabled = beeWorksBugly.enabled
            appId = beeWorksBugly.appId
            secret = beeWorksBugly.secret
        }
    }
}
