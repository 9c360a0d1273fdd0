package com.selnotro.atwork.cordova.plugin.zebra

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONObject

/**
 * Sends each scanner event (connection, barcode) to the page that bound it; the callback stays open.
 */
class EventListener(private val callbackContext: CallbackContext) {

    fun onEvent(event: JSONObject) {
        val pluginResult = PluginResult(PluginResult.Status.OK, event)
        pluginResult.keepCallback = true
        callbackContext.sendPluginResult(pluginResult)
    }
}
