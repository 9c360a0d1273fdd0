/*
 * Gson model for the appstore section; it stays off unless "enabled" is true.
 */
package com.selnotro.atwork.infrastructure.beeworks

import com.google.gson.annotations.SerializedName

class BeeWorksAppstore {
    @SerializedName("enabled")
    var enabled = false
}
