/*
 * Turns a Cordova call into speech-to-text through V2TManager. startTalkingRecognize first asks
 * for RECORD_AUDIO, and only when it is granted does it start recognition. The recognition
 * listener streams each partial transcript back to the same CallbackContext. Each raw result is a
 * JSON string; onTalking pulls out payload.result and sends it on the main thread. init should run
 * before recognition and release afterwards, both acting on the shared V2TManager instance.
 */
package com.selnotro.atwork.cordova.plugin.voice

import android.Manifest
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.base.BasicApplication
import com.w6s.ctxApp
import com.w6s.w6s_voice_to_text.V2TManager
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.PluginResult
import org.json.JSONObject

class VoiceMicrosoftCordovaPlugin : IVoiceCordovaPlugin {
    override fun startTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext) {

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionsResultAction() {
            override fun onGranted() {
                doStartTalkingRecognize(callbackContext)
            }

            // A denial only shows the alert, so callbackContext never gets an answer.
            override fun onDenied(permission: String) {
                AtworkUtil.popAuthSettingAlert(cordova.activity, permission)
            }
        })
    }

    private fun doStartTalkingRecognize(callbackContext: CallbackContext) {
        val result = V2TManager.getInstance().startRecognizing(ctxApp, hashMapOf(), object : V2TRecognizeListener {
            override fun onRecognizeResult(results: String, isLast: Boolean) {
                onTalking(callbackContext, results, isLast)
            }

            override fun onRecognizeError(errorCode: Int?, errorMsg: String?) {
                BasicApplication.runOnMainThread {
                    // The toast is skipped when CommonUtil.isFastTrigger(1000) returns true, but
                    // the error callback below still fires each time.
                    if (!CommonUtil.isFastTrigger(1000)) {
                        AtworkToast.showToast(BasicApplication.getResourceString(R.string.network_not_avaluable) + " code: $errorCode")
                    }
                    // A null errorCode passes null to error instead of a CordovaBasicResponse.
                    callbackContext.error(errorCode?.let { CordovaBasicResponse(it, errorMsg) })
                }
            }

            override fun onBeginOfRecognizing() {
            }

            override fun onEndOfRecognizing() {
            }
        })

        // Any nonzero return from startRecognizing is reported as the error code.
        if (result != 0) {
            callbackContext.error(CordovaBasicResponse(result, "start failed"))
        }
    }

    override fun cancelTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext) {
        // Nothing is sent to callbackContext here.
        V2TManager.getInstance().stopRecognizing()
    }

    internal fun onTalking(callbackContext: CallbackContext, message: String?, isLast: Boolean) {
        if (StringUtils.isEmpty(message)) {
            return
        }

        // Text that is not valid JSON makes this constructor throw; empty text was already dropped
        // above.
        val data = JSONObject(message)

        if (!data.has("payload")) {
            return
        }

        val payload = data.getJSONObject("payload")
        // getString throws if payload has no "result" key.
        val result = payload.getString("result")

        BasicApplication.runOnMainThread {
            // keep the callback open until the last partial result arrives
            val pluginResult = PluginResult(PluginResult.Status.OK, result)
            // With isLast false, keepCallback stays true, so later chunks reuse this callback; the
            // last chunk closes it.
            pluginResult.keepCallback = !isLast
            callbackContext.sendPluginResult(pluginResult)
        }
    }

    companion object {

        @JvmStatic
        fun release() {
            V2TManager.getInstance().release()
        }

        @JvmStatic
        fun init() {
            V2TManager.getInstance().init(ctxApp)
        }
    }

}
