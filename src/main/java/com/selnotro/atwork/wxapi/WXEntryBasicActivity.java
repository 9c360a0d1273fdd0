/*
 * An Activity that WeChat's open SDK opens to hand back results. onCreate builds an IWXAPI, and
 * each launch or new intent is passed to it. If the SDK does not accept the intent, the activity
 * closes. WeChat responses go to the Cordova plugin's pending callback as a WxResponse. For
 * mini-program launch responses, the token from extMsg is also published by local broadcast,
 * sticky broadcast data and LoginTokenLiveData before the activity finishes.
 */
package com.selnotro.atwork.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.cordova.plugin.WxOrQQPlugin;
import com.selnotro.atwork.cordova.plugin.model.WxResponse;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.extension.W6sBroadcastExtensionKt;
import com.selnotro.atwork.modules.login.model.LoginTokenLiveData;
import com.selnotro.atwork.utils.CordovaHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat callbacks via {@link IWXAPI#handleIntent(Intent, IWXAPIEventHandler)}.
 */
public class WXEntryBasicActivity extends Activity  implements IWXAPIEventHandler {

    /**
     * Action of the local broadcast that carries the mini-program token; the same string keys the
     * sticky broadcast data.
     */
    public static final String ACTION_LOGIN_RECEIVER = "ACTION_LOGIN_RECEIVER";

    /**
     * Extra key under which the token is put on the ACTION_LOGIN_RECEIVER intent.
     */
    public static final String INTENT_MINI_PROGRAMM_TOKEN = "INTENT_MINI_PROGRAMM_TOKEN";
    
    /**
     * Set in onCreate before the first handleIntent call, which dereferences it.
     */
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // falls back to the configured appId when the plugin has none
        mApi = WXAPIFactory.createWXAPI(this,StringUtils.isEmpty(WxOrQQPlugin.Companion.getAppId()) ? AtworkConfig.WX_APP_ID : WxOrQQPlugin.Companion.getAppId(), true);
        
        // The SDK dispatches the intent back to onReq or onResp on this object.
        handleIntent(getIntent());
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destroy, including after the finish() calls in handleIntent and onResp.
        WxOrQQPlugin.Companion.release();

    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Later getIntent() calls then return this newest intent, not the launch one.
        setIntent(intent);
        handleIntent(intent);
    }
    
    /**
     * Any exception thrown by the SDK is only printed and counts as not handled, so the activity
     * finishes rather than staying open.
     */
    private void handleIntent(Intent intent) {
        boolean  handleApiResult = false;

        try {
            handleApiResult = mApi.handleIntent(intent, this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!handleApiResult) {
            finish();
        }
    }
    
    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.e("{粤信签小程序}", "{粤信签小程序} 获取到 baseResp  type -> " + baseResp.getType() + " errCode -> " + baseResp.errCode + " errorMsg -> " + baseResp.errStr);

        // The result reaches JS only when the plugin holds a pending callback; otherwise it is
        // only logged.
        CallbackContext callbackContext = WxOrQQPlugin.Companion.getCurrentCallbackContext();
        if (null != callbackContext) {
            // pass the WeChat result back to js
            WxResponse wxResponse = new WxResponse(baseResp.errCode, baseResp.errStr);
            CordovaHelper.doSuccess(wxResponse, callbackContext);
        }

        // The cast below depends on type 19 meaning a mini-program launch response, as the inline
        // note says.
        if (baseResp.getType() == 19) {//COMMAND_LAUNCH_WX_MINIPROGRAM

            String extraData =((WXLaunchMiniProgram.Resp) baseResp).extMsg;
            Intent intent = new Intent(ACTION_LOGIN_RECEIVER);
            LogUtil.e("baseResp extraData = " + extraData);

            // Stays "" if extMsg is not valid JSON, and optString also gives "" when the key is
            // missing. For example, extMsg {"token":"abc"} yields "abc".
            String token = "";
            try {
                token = new JSONObject(extraData).optString("token");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.e("{粤信签小程序}", "{粤信签小程序} 获取到 baseResp token -> " + token);

            // The token is published even when empty.
            intent.putExtra(INTENT_MINI_PROGRAMM_TOKEN, token);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            // Stores the token with the current time, so data published now can be told apart from
            // older data.
            W6sBroadcastExtensionKt.setStickyBroadcastData(ACTION_LOGIN_RECEIVER, token, System.currentTimeMillis());

            LoginTokenLiveData.getInstance().setValue(token);
        }

        finish();
    }

}
