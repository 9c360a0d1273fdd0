/*
 * Passes a web page's event to StatisticsUtil.commonStatistics: the commonEvent action is parsed
 * into a BehaviorDataRequest, its params get an app_source entry, and the boolean result decides
 * whether the callback succeeds or fails.
 */
package com.selnotro.atwork.cordova.plugin.behavior

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.model.BehaviorDataRequest
import com.selnotro.atwork.utils.StatisticsUtil

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class BehaviorCordovaPlugin: CordovaPlugin() {

    companion object {
        const val COMMON_EVENT = "commonEvent"
    }

    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when(action){
            COMMON_EVENT -> {
                handleCommonEvent(rawArgs, callbackContext)
            }

            else -> {
                return false
            }
        }

        return true
    }

    private fun handleCommonEvent(rawArgs: String, callbackContext: CallbackContext) {
        val req = NetGsonHelper.fromCordovaJson(rawArgs, BehaviorDataRequest::class.java)

        if (req == null) {
            callbackContext.errorInvalidArguments()
            return
        }

        // A missing params map becomes an empty one, while an existing map is modified in place,
        // so any app_source sent by the page is overwritten with h5.
        val fillParams = req.params?: hashMapOf()
        fillParams["app_source"] = "h5"

        val result = StatisticsUtil.commonStatistics(req.eventCode,
            req.channel,
            fillParams)

        if(result){
            callbackContext.success()

        } else {
            callbackContext.wrong()

        }
    }
}
