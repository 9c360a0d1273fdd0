package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * The QQ authorization result, passed back to the page under "result".
 */
class QQResponse(qqResult: JSONObject) : CordovaBasicResponse() {
    @SerializedName("result")
    val result: JsonElement = JsonParser.parseString(qqResult.toString())
}
