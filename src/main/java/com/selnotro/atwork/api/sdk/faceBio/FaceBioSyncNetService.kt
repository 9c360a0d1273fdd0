/*
 * Blocking face-login calls, each of which formats a URL template, runs one GET or POST and, only
 * on HTTP 200, parses the body into the matching response model stored on the returned HttpResult.
 * Two calls take a username, URL-encoded in UTF-8, plus the configured domain id. The other two
 * take the login user's access token from the context. Each call waits for the full HTTP exchange,
 * so it belongs on a background thread.
 */
package com.selnotro.atwork.api.sdk.faceBio

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizTokenResponse
import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import java.net.URLEncoder

object FaceBioSyncNetService {

    /**
     * Whether the account logs in with its face; asked before anyone logs in.
     */
    fun isFaceBioAuthOpen(username: String): HttpResult {
        // Encoding keeps characters such as spaces or '&' in a username from breaking the query
        // string.
        val url = String.format(UrlConstantManager.getInstance().faceBioAuthOpenUrl, URLEncoder.encode(username, "UTF-8"), AtworkConfig.DOMAIN_ID)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (httpResult.isNetSuccess) {
            // Non-200 answers leave resultResponse null, so the caller reads httpResult.error and
            // httpStatusCode instead.
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, IsFaceBioAuthResult::class.java))
        }
        return httpResult
    }

    /**
     * A face check token of the login user.
     */
    fun getBizToken(context: Context): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().faceBioBizTokenUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BizTokenResponse::class.java))
        }
        return httpResult
    }

    /**
     * Sets the login user's face film (the request's JSON).
     */
    fun setFaceBioFilm(context: Context, requestJson: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().setFaceBioFilmUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        // The caller-built JSON body is sent unchanged.
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, requestJson)
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, SetFaceBioFilmResult::class.java))
        }
        return httpResult
    }

    /**
     * The face check page of an account, asked before anyone logs in.
     */
    fun getUnAuthorizeFaceBioTokenUrl(username: String?): HttpResult {
        // A null username is encoded as an empty string, so the request still goes out instead of
        // URLEncoder throwing.
        val url = String.format(UrlConstantManager.getInstance().unAuthorizeFaceBioTokenUrl, URLEncoder.encode(username ?: "", "UTF-8"), AtworkConfig.DOMAIN_ID)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, FaceBioTokenResult::class.java))
        }
        return httpResult
    }
}
