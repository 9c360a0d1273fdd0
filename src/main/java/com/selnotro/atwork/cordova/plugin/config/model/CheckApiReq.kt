/*
 * Gson-mapped request naming a service and a method, both defaulting to empty strings.
 */
package com.selnotro.atwork.cordova.plugin.config.model

import com.google.gson.annotations.SerializedName

class CheckApiReq(

    @SerializedName("service")
    var service: String = ""
    ,

    @SerializedName("method")
    var method: String = ""
)
