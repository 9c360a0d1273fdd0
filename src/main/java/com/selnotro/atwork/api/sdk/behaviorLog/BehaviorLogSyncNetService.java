/*
 * Sends a batch of behavior log entries to the server in one POST and returns the transport result
 * with its body parsed. The access token is read from the stored login and formatted into the
 * behavior-log URL template. The request is then serialized to JSON and posted, and the method
 * returns only after postHttp returns.
 */
package com.selnotro.atwork.api.sdk.behaviorLog;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson.BehaviorLogRequestJson;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;

public class BehaviorLogSyncNetService {



    public static HttpResult behaviorLog(Context context, BehaviorLogRequestJson requestJson) {
        String cLoginToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getBehaviorLogUrl(), cLoginToken);
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJsonExpose(requestJson), Integer.valueOf(10 * 1000));
        // Only a successful transport has its raw body parsed into BasicResponseJSON. On failure
        // the HttpResult comes back unchanged, so callers check isNetSuccess first.
        if (result.isNetSuccess()) {
            result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }
}
