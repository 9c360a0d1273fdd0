/*
 * Builds and sends the pin HTTP calls: query a list, create a pin and delete one. Each call reads
 * the login user's access token, plus the domain id for query and delete, and fills a
 * UrlConstantManager template by positional format. After a network success it attaches the parsed
 * body to the same HttpResult before returning it.
 */
package com.selnotro.atwork.api.sdk.pin

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.pin.model.PinDataListResponse
import com.selnotro.atwork.api.sdk.pin.model.PinDataNewResponse
import com.selnotro.atwork.api.sdk.pin.model.PinMessageRequest
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

object PinSyncNetService {

    fun queryPins(context: Context, pinType: String, ownerId: String, beginTime: Long, skip: Int, limit: Int): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)

        var url = UrlConstantManager.getInstance().pinMessages
        // The argument order must match the placeholders in the pinMessages template; for example,
        // beginTime and skip fill the fourth and fifth slots.
        url = java.lang.String.format(url, ownerId, domainId, pinType, beginTime, skip, limit, accessToken)

        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)

        val result = httpResult.result

        if (httpResult.isNetSuccess) {
            // The parsed object is attached only after network success, so callers must check the
            // status before reading it.
            httpResult.result(NetGsonHelper.fromNetJson(result, PinDataListResponse::class.java))
        }

        return httpResult
    }

    fun pin(context: Context, request: PinMessageRequest): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

        var url = UrlConstantManager.getInstance().pinMessage()
        // The create template takes only the access token; the request is sent as its JSON body.
        url = java.lang.String.format(url, accessToken)

        val content = JsonUtil.toJson(request)
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, content)
        val result = httpResult.result

        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(result, PinDataNewResponse::class.java))
        }

        return httpResult
    }

    fun unpin(context: Context, pinId: String, ownerId: String, pinType: String): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)

        var url = UrlConstantManager.getInstance().deletePinMessage()
        // The pin id, owner, domain, type and token fill the delete template in that order. A
        // success body is parsed as a basic response.
        url = java.lang.String.format(url, pinId, ownerId, domainId, pinType, accessToken)

        val httpResult = HttpURLConnectionComponent.getInstance().deleteHttp(url)
        val result = httpResult.result

        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(result, BasicResponseJSON::class.java))
        }

        return httpResult
    }


}
