package com.selnotro.atwork.cordova.plugin.voice

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

/**
 * Speech to text for web pages: the calls go to the recognizer, which streams the text back.
 */
class VoiceCordovaPlugin : CordovaPlugin() {

    private val recognizer: IVoiceCordovaPlugin = VoiceMicrosoftCordovaPlugin()

    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when (action) {
            "startTalkingRecognize" -> recognizer.startTalkingRecognize(cordova, callbackContext)
            "cancelTalkingRecognize" -> recognizer.cancelTalkingRecognize(cordova, callbackContext)
            else -> return false
        }
        return true
    }
}
