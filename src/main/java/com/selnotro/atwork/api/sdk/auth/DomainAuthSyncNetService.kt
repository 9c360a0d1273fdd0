/*
 * Runs authentication requests: two checks against a fixed test URL, two device public-key lookups
 * and two domain-auth posts. The checks wrap signing in runCatching and map failures to an
 * HttpResult through the same HttpResultException handling. The other calls format a template from
 * UrlConstantManager with login or config values and send it through HttpURLConnectionComponent.
 * On network success they parse the body with NetGsonHelper and pass it to result(...) on the
 * HttpResult they return.
 */
package com.selnotro.atwork.api.sdk.auth

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthRequest
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthResponse
import com.selnotro.atwork.api.sdk.auth.model.GetDevicePublicKeyResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.assembleAuthHeaderMap
import com.selnotro.atwork.api.sdk.net.assembleUrlWithAuthQueryParams
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil

fun domainAuthCheck(context: Context, appKey: String): HttpResult {

    // Only assembleAuthHeaderMap runs inside runCatching; Result.map does not catch, so an
    // exception thrown by getHttp propagates to the caller instead of reaching getOrElse.
    return runCatching {
        assembleAuthHeaderMap(context, appKey)
    }.map {

        // The header map built above is passed as the third argument, with null as the second.
        HttpURLConnectionComponent.getInstance()
            .getHttp(
                  "http://test-server.example:7001/v1/medias/967af05721ae4f96a6773fcf586e6543?domain_id=demo_domain",
                null,
                it
            )

    }.getOrElse {


        // getOrElse is inline, so these returns leave domainAuthCheck directly; any exception
        // other than HttpResultException becomes a network-exception result carrying its localized
        // message.
        if (it !is HttpResultException) {
            return HttpResult.getInstance().netException(it.localizedMessage)
        } else {
            val exception = it

            // An HttpResultException that already holds an HttpResult returns it unchanged;
            // otherwise its errorCode and errorMsg are set as status and error on
            // HttpResult.getInstance().
            if (null != exception.httpResult) {
                return exception.httpResult
            }

            return HttpResult.getInstance().apply {
                status = exception.errorCode
                error = exception.errorMsg
            }

        }
    }
}


fun domainAuthCheckAuthQueryParams(context: Context, appKey: String): HttpResult {

    val url =
        "http://test-server.example:7001/v1/medias/967af05721ae4f96a6773fcf586e6543?domain_id=demo_domain"

    // Failures from assembleUrlWithAuthQueryParams map to an HttpResult exactly as in
    // domainAuthCheck, and exceptions from getHttp inside map are likewise not caught.
    return runCatching {
        assembleUrlWithAuthQueryParams(context, url, appKey)
    }.map { authQueryParamsUrl ->

        LogUtil.e("{domainAuth} domainAuthCheckAuthQueryParams 签名前 $url")
        LogUtil.e("{domainAuth} domainAuthCheckAuthQueryParams 签名后 $authQueryParamsUrl")

        // the request goes to the unsigned url without auth headers
        HttpURLConnectionComponent.getInstance()
            .getHttp(
                  "http://test-server.example:7001/v1/medias/967af05721ae4f96a6773fcf586e6543?domain_id=demo_domain",
                null,
               null
            )

    }.getOrElse {
        if (it !is HttpResultException) {
            return HttpResult.getInstance().netException(it.localizedMessage)
        } else {
            val exception = it
            if (null != exception.httpResult) {
                return exception.httpResult
            }

            return HttpResult.getInstance().apply {
                status = exception.errorCode
                error = exception.errorMsg
            }

        }
    }
}


fun getUserDevicePublicKeySync(context: Context): HttpResult {


    val userDevicePublicKeyUrl = UrlConstantManager.getInstance().userDevicePublicKeyUrl

    // The template receives userId then token in that order, both read from the stored login state
    // for this context.
    val userId = LoginUserInfo.getInstance().getLoginUserId(context)
    val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    val url = String.format(userDevicePublicKeyUrl, userId, token)

    val get = HttpURLConnectionComponent.getInstance().getHttp(url)


    if (get.isNetSuccess) {
        // Parsed with NetGsonHelper rather than JsonUtil; on network failure get goes back without
        // a parsed object.
        val fromJson = NetGsonHelper.fromNetJson(get.result, GetDevicePublicKeyResponse::class.java)

        get.result(fromJson)
    }

    return get
}


fun getDevicePublicKeySync(context: Context): HttpResult {


    val devicePublicKeyUrl = UrlConstantManager.getInstance().devicePublicKeyUrl

    // Filled with AtworkConfig.DEVICE_ID then DOMAIN_ID, so no login state is needed, unlike
    // getUserDevicePublicKeySync.
    val url = String.format(
        devicePublicKeyUrl,
        AtworkConfig.DEVICE_ID,
        AtworkConfig.DOMAIN_ID
    )

    val get = HttpURLConnectionComponent.getInstance().getHttp(url)

    if (get.isNetSuccess) {
        val fromJson = NetGsonHelper.fromNetJson(get.result, GetDevicePublicKeyResponse::class.java)

        get.result(fromJson)
    }

    return get
}


fun userDomainAuthSync(context: Context, domainAuthRequest: DomainAuthRequest): HttpResult {


    val userDomainAuthUrl = UrlConstantManager.getInstance().userDomainAuthUrl
    val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    // Only the access token is formatted into the URL; the body is domainAuthRequest serialised by
    // JsonUtil.
    val url = String.format(userDomainAuthUrl, token)

    val post = HttpURLConnectionComponent.getInstance().postHttp(
        url,
        JsonUtil.toJson(domainAuthRequest)
    )


    if (post.isNetSuccess) {
        val fromJson = NetGsonHelper.fromNetJson(post.result, DomainAuthResponse::class.java)

        post.result(fromJson)
    }

    return post
}


fun domainAuthSync(context: Context, domainAuthRequest: DomainAuthRequest): HttpResult {


    val domainAuthUrl = UrlConstantManager.getInstance().domainAuthUrl


    // String.format gets no arguments, so the template must hold no argument-taking conversions or
    // this throws, and nothing here catches it.
    val url = String.format(domainAuthUrl)

    val post = HttpURLConnectionComponent.getInstance().postHttp(
        url,
        JsonUtil.toJson(domainAuthRequest)
    )


    // As in userDomainAuthSync, the reply becomes a DomainAuthResponse only on network success.
    if (post.isNetSuccess) {
        val fromJson = NetGsonHelper.fromNetJson(post.result, DomainAuthResponse::class.java)

        post.result(fromJson)
    }

    return post
}
