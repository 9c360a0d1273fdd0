/*
 * Posts an install report built from a fresh InstallLogRequestJson as JSON and returns the
 * exchange, with the body parsed into the common status-and-message response only when the HTTP
 * status was 200.
 */
package com.selnotro.atwork.api.sdk.behaviorLog;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson.InstallLogRequestJson;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;

public class ClientReleaseLogSyncNetService {

    /**
     * Reports the installation of this client release; no login is needed.
     */
    public HttpResult installLog(Context context) {
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().getInstallLogUrl(), JsonUtil.toJson(new InstallLogRequestJson()));
        // On any other HTTP status resultResponse stays null, so isRequestSuccess on the returned
        // result is false.
        if (result.isNetSuccess()) {
            result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }
}
