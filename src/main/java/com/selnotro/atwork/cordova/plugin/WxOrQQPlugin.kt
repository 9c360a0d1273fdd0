package com.selnotro.atwork.cordova.plugin

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

/**
 * Base of the plugins that hand a call to the WeChat or QQ app: the call's callback and the
 * WeChat app id wait here until the app's answer comes back (WXEntryBasicActivity, BaseUiListener).
 */
abstract class WxOrQQPlugin : CordovaPlugin() {

    companion object {
        var currentCallbackContext: CallbackContext? = null

        var appId: String? = null

        fun release() {
            currentCallbackContext = null
            appId = null
        }
    }
}
