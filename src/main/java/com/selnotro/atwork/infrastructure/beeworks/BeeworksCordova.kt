/*
 * Gson model for the Cordova section, with "mode" set to "lax" at construction.
 */
package com.selnotro.atwork.infrastructure.beeworks

import com.google.gson.annotations.SerializedName

class BeeworksCordova {
    @SerializedName("mode")
    val mode = "lax"
}
