package com.selnotro.atwork.api.sdk.faceBio

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import java.net.URLEncoder

object FaceBioSyncNetService {

    /**
     * Whether the account logs in with its face; asked before anyone logs in.
     */
    fun isFaceBioAuthOpen(username: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().faceBioAuthOpenUrl, URLEncoder.encode(username, "UTF-8"), AtworkConfig.DOMAIN_ID)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, IsFaceBioAuthResult::class.java))
        }
        return httpResult
    }
}
