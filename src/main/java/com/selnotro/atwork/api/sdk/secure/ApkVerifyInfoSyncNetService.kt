/*
 * Fetches the app's signature-verification info. It takes the APK's MD5 from VerifyApkUtil, puts
 * it into the configured URL template and issues a GET. On network success it parses the body into
 * an ApkVerifyInfoResponse and attaches that to the same HttpResult, which is returned in every
 * case.
 */
package com.selnotro.atwork.api.sdk.secure

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.secure.model.response.ApkVerifyInfoResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.utils.VerifyApkUtil

object ApkVerifyInfoSyncNetService {

    /**
     * 获取app签名校验信息
     */
    fun getApkVerifyInfo(context: Context): HttpResult {
        val apkVerifyInfo = VerifyApkUtil.getApkMd5(context).let {
            // The digest is lowercased before substitution, so the URL carries a lowercase MD5
            // whatever case getApkMd5 returns.
            String.format(UrlConstantManager.getInstance().apkVerifyInfoUrl, it.toLowerCase())
        }
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(apkVerifyInfo)
        if (httpResult.isNetSuccess) {
            // Parsing runs only on network success; otherwise the HttpResult goes back untouched
            // for the caller to inspect.
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, ApkVerifyInfoResponse::class.java))
        }
        return httpResult
    }
}
