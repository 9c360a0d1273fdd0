/*
 * Gives each Cordova app its own string key-value store in Android preferences, named after the
 * app id carried in the request. Both actions parse the raw JSON into a SharePreferenceHandle and
 * reject it when parsing yields null or isLegal() is false. putData and getData with the same
 * appId and key therefore address the same entry.
 */
package com.selnotro.atwork.cordova.plugin

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.model.SharePreferenceHandle
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.w6s.ctxApp
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class SharePreferencePlugin : CordovaPlugin() {

    /**
     * Any other action name returns false and gets no callback from this plugin.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when (action) {
            "putData" -> {
                putData(rawArgs, callbackContext)
                return true
            }
            "getData" -> {
                getData(rawArgs, callbackContext)
                return true
            }
        }

        return false
    }

    private fun putData(args: String, callbackContext: CallbackContext) {
        val handleInfo = NetGsonHelper.fromCordovaJson(args, SharePreferenceHandle::class.java)
        if (handleInfo == null) {
            callbackContext.error()
            return
        }

        if (!handleInfo.isLegal()) {
            callbackContext.error()
            return
        }

        // The store name depends only on appId, so different apps using the same key write to
        // separate stores.
        PreferencesUtils.putString(ctxApp, getSpName(handleInfo), handleInfo.key, handleInfo.value)
        callbackContext.success()
    }

    private fun getSpName(handleInfo: SharePreferenceHandle): String {
        // For example, appId "abc" maps to the store "cordova_app_abc".
        return "cordova_app_" + handleInfo.appId
    }

    private fun getData(args: String, callbackContext: CallbackContext) {
        val handleInfo = NetGsonHelper.fromCordovaJson(args, SharePreferenceHandle::class.java)
        if (handleInfo == null) {
            callbackContext.error()
            return
        }

        if (!handleInfo.isLegal()) {
            callbackContext.error()
            return
        }

        // An unset key reads back as "", the same as a stored empty string. The request object is
        // returned with its value filled in.
        handleInfo.value = PreferencesUtils.getString(ctxApp, getSpName(handleInfo), handleInfo.key, "")
        callbackContext.success(handleInfo)
    }
}
