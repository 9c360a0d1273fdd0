package com.selnotro.atwork.cordova.plugin.voice

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface

/**
 * A speech recognizer that the voice plugin hands its calls to.
 */
interface IVoiceCordovaPlugin {

    fun startTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext)

    fun cancelTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext)
}
