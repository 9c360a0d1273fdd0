/*
 * Hands the QQ SDK's login or share outcome back to the Cordova call held by WxOrQQPlugin. Each
 * callback looks up the plugin's current callback context and does nothing if none is set.
 * Completion converts the SDK result to JSON, wraps it with code 0 and reports success.
 * Cancellation also reports success, but with code 1. SDK errors go to the error callback.
 */
package com.selnotro.atwork.manager;

import com.selnotro.atwork.cordova.plugin.WxOrQQPlugin;
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse;
import com.selnotro.atwork.cordova.plugin.model.QQResponse;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * qq的授权返回
 */
public class BaseUiListener implements IUiListener {

    private static final String TAG = "BaseUiListener";

    @Override
    public void onComplete(Object result) {
        Logger.e(TAG, "onComplete");

        CallbackContext currentCallbackContext = WxOrQQPlugin.Companion.getCurrentCallbackContext();
        if (currentCallbackContext != null) {
            try {
                // The SDK result is converted to JSON and wrapped; if that throws, the error is
                // printed and reported to the callback as an error.
                final QQResponse qqResponse = new QQResponse(new JSONObject(JsonUtil.toJson(result)));
                // Code 0 marks a completed request; onCancel uses 1 on the same success channel,
                // so the script side must read the code to tell them apart.
                qqResponse.setCode(0);
                currentCallbackContext.success(qqResponse);
            } catch (Exception e) {
                e.printStackTrace();
                currentCallbackContext.error(e.toString());
            }
        }

    }

    @Override
    public void onError(UiError uiError) {
        Logger.e(TAG, "onError");

        CallbackContext currentCallbackContext = WxOrQQPlugin.Companion.getCurrentCallbackContext();
        if (currentCallbackContext != null) {
            currentCallbackContext.error(uiError);
        }
    }

    @Override
    public void onCancel() {
        Logger.e(TAG, "onCancel");

        CallbackContext currentCallbackContext = WxOrQQPlugin.Companion.getCurrentCallbackContext();
        if (currentCallbackContext != null) {
            try {
                final CordovaBasicResponse cordovaBasicResponse = new CordovaBasicResponse();
                // A failure here is only printed, so the script side gets no reply at all.
                cordovaBasicResponse.setCode(1);
                currentCallbackContext.success(cordovaBasicResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
