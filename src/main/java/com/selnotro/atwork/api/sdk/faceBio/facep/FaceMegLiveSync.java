/*
 * A singleton that posts a face check request, serialised with a new Gson, to a URL formatted with
 * the login user's access token. It returns the blocking exchange, with a parsed
 * BizVerifiedResponse attached when the HTTP status is 200.
 */
package com.selnotro.atwork.api.sdk.faceBio.facep;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.faceBio.facep.requestModel.BizVerifyRequest;
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizVerifiedResponse;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * Face checks against the server, called off the main thread.
 */
public class FaceMegLiveSync {

    /**
     * Created eagerly, so every getInstance call returns this same object, which holds no state.
     */
    private static final FaceMegLiveSync sInstance = new FaceMegLiveSync();

    public static FaceMegLiveSync getInstance() {
        return sInstance;
    }

    public HttpResult verify(Context context, BizVerifyRequest request) {
        String url = String.format(UrlConstantManager.getInstance().getFaceBioVerifyUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, new Gson().toJson(request));
        if (httpResult.isNetSuccess()) {
            // Only a 200 answer is parsed. Other statuses return the raw result with
            // resultResponse left null.
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BizVerifiedResponse.class));
        }
        return httpResult;
    }
}
