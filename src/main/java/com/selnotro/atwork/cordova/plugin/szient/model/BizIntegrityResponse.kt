/*
 * Gson model whose single status field takes the JSON "status" value, otherwise null.
 */
package com.selnotro.atwork.cordova.plugin.szient.model

import com.google.gson.annotations.SerializedName

class BizIntegrityResponse(

    @SerializedName("status")
    var status: String? = null

)
