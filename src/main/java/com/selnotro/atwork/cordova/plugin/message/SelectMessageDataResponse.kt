/*
 * Adds a nullable selected-message result to the inherited code and message reply.
 */
package com.selnotro.atwork.cordova.plugin.message

import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.google.gson.annotations.SerializedName

/**
 * The result key is serialized next to the code and message keys from the base class.
 */
class SelectMessageDataResponse(
    @SerializedName("result")
    var result: SelectMessageData?
) : CordovaBasicResponse()
