/*
 * Bridges a Cordova "wxPay" call to the WeChat SDK. execute parses the arguments into a
 * PayRequestJson and hands it to payWx. payWx records the callback context and app id on
 * Companion, checks that WeChat is installed, then registers the app and sends the payment
 * request. Apart from the not-installed error, no reply is sent on this path, and the callback
 * context is left on Companion.
 */
package com.selnotro.atwork.cordova.plugin;

import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.cordova.plugin.model.AliPayResult;
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse;
import com.selnotro.atwork.cordova.plugin.model.PayRequestJson;
import com.selnotro.atwork.cordova.plugin.model.WxResponse;
import com.selnotro.atwork.cordova.plugin.pay.model.CordovaWxConstant;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.utils.CordovaHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PayPlugin extends WxOrQQPlugin {

    private static final String ACTION_WX_PAY = "wxPay";

    @Override
    public boolean execute(String action, String args, final CallbackContext callbackContext) throws JSONException {

        // The action is claimed even when args fail to parse, and then an error callback is sent.
        if (ACTION_WX_PAY.equals(action)) {

            // A null parse result is the only case rejected here. Fields of a non-null request are
            // passed on unchecked, and an empty mAppId is handled in payWx.
            PayRequestJson payRequestJson = NetGsonHelper.fromCordovaJson(args, PayRequestJson.class);
            if (payRequestJson != null) {

                payWx(callbackContext, payRequestJson);
            } else {
                callbackContext.errorInvalidArguments();
            }
            return true;
        }
        return false;
    }

    private void payAli(final CallbackContext callbackContext) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                AliPayResult aliPayResult = new AliPayResult(result);
                CordovaHelper.doSuccess(new WxResponse(Integer.valueOf(aliPayResult.getResultStatus()), aliPayResult.getResult()), callbackContext);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    private void payWx(final CallbackContext callbackContext, PayRequestJson payRequestJson) {

        // This is stored first, before the install check, so the shared Companion state points at
        // this call even when it ends in the not-installed error.
        Companion.setCurrentCallbackContext(callbackContext);

        String appId;
        // A missing or empty mAppId falls back to the WeChat app id from the BeeWorks share
        // config. The chosen id is both saved on Companion and used to create the API.
        if(StringUtils.isEmpty(payRequestJson.mAppId)){
            appId = BeeWorks.getInstance().config.beeWorksShare.mShareWX.appId;
        } else {
            appId = payRequestJson.mAppId;
        }
        Companion.setAppId(appId);
        IWXAPI wxapi = WXAPIFactory.createWXAPI(cordova.getActivity(), appId);
        boolean isWXAppInstalled = wxapi.isWXAppInstalled();

        if (!isWXAppInstalled) {

            // Error code 3 carries its message from CordovaWxConstant.errorCodeInfos, and the
            // request is never sent.
            callbackContext.error(new CordovaBasicResponse(3, CordovaWxConstant.errorCodeInfos.get(3)));
            return;
        }

        // Registration uses the same app id the API was created with and comes before sendReq.
        // mData is sent as given.
        wxapi.registerApp(appId);
        wxapi.sendReq(payRequestJson.mData);
    }
}
