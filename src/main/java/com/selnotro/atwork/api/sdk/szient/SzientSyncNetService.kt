package com.selnotro.atwork.api.sdk.szient

import android.content.Context

import com.selnotro.atwork.api.sdk.Employee.responseModel.QueryOrgAndEmpListResponse
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.szient.model.SzSecureCodesRequest
import com.selnotro.atwork.api.sdk.szient.model.SzSecureCodesResponse
import com.selnotro.atwork.api.sdk.szient.model.SzientActivatedOrgResponse
import com.selnotro.atwork.api.sdk.szient.model.SzientCheckUser
import com.selnotro.atwork.api.sdk.szient.model.SzientLoginTokenRequest
import com.selnotro.atwork.api.sdk.szient.model.SzientLoginTokenResponse
import com.selnotro.atwork.api.sdk.szient.model.SzientOrgInfoResponse
import com.selnotro.atwork.api.sdk.szient.model.SzientTaskRequest
import com.selnotro.atwork.api.sdk.szient.model.SzientTaskResponse
import com.selnotro.atwork.api.sdk.szient.model.SzientUserInfoRequest
import com.selnotro.atwork.api.sdk.szient.model.SzientUserInfoResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object SzientSyncNetService {

    /**
     * 获取授权token
     */
    fun login(loginTokenJSON: SzientLoginTokenRequest?): HttpResult {
        // Only fields marked @Expose on the request are serialized here, unlike the plain Gson
        // used elsewhere; a null request is serialized by Gson as the literal text null.
        val requestJSON = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(loginTokenJSON)
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().tokenUrl, requestJSON)
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, SzientLoginTokenResponse::class.java))
        }
        return httpResult
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(token: String, userId: String, request: SzientUserInfoRequest): HttpResult {
        // userId and token are substituted in that order, so the szUpdateUserInfo template's
        // placeholders must expect the user id first.
        val httpResult =
            HttpURLConnectionComponent.getInstance().postHttp(String.format(UrlConstantManager.getInstance().szUpdateUserInfo, userId, token), Gson().toJson(request))
        if (httpResult.isNetSuccess) {
            httpResult.result(
                NetGsonHelper.fromNetJson(httpResult.result, SzientUserInfoResponse::class.java))
        }
        return httpResult
    }

    /**
     * 发送短信验证码
     */
    fun secureCodes(request: SzSecureCodesRequest): HttpResult {
        // Sending and verifying a code share the SzSecureCodesRequest type; only the URL and the
        // parsed response type differ.
        val httpResult =
            HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().szSecureCodes, Gson().toJson(request))
        if (httpResult.isNetSuccess) {
            httpResult.result(
                NetGsonHelper.fromNetJson(httpResult.result, SzSecureCodesResponse::class.java))
        }
        return httpResult
    }

    /**
     * 校验短信验证码
     */
    fun secureCodesVerify(request: SzSecureCodesRequest): HttpResult {
        // The verification reply is parsed only into the generic BasicResponseJSON, so it carries
        // no code-specific fields.
        val httpResult =
            HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().szSecureCodesVerify, Gson().toJson(request))
        if (httpResult.isNetSuccess) {
            httpResult.result(
                NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
        }
        return httpResult
    }

    /**
     * 获取同事列表
     */
    fun getEmployees(clientId: String): HttpResult {
        // The colleague list is fetched with only the client id in the URL; no token is passed.
        val httpResult =
            HttpURLConnectionComponent.getInstance().getHttp(String.format(UrlConstantManager.getInstance().szEmployees, clientId))
        if (httpResult.isNetSuccess) {
            httpResult.result(
                NetGsonHelper.fromNetJson(httpResult.result, QueryOrgAndEmpListResponse::class.java))
        }
        return httpResult
    }

    /**
     * 获取组织架构
     */
    fun getUserOrgList(context: Context): HttpResult {
        // Both the client id and the access token are read from LoginUserInfo's stored values, so
        // this needs a login that has already saved a token for this context.
        val tokenResponse = LoginUserInfo.getInstance().getLoginToken(context)
        val paramClientId = tokenResponse.clientId
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

        // The template receives the client id first and the access token second.
        val httpResult =
            HttpURLConnectionComponent.getInstance()
                .getHttp(
                    String.format(UrlConstantManager.getInstance().userSzOrgList, paramClientId, token)
                )
        if (httpResult.isNetSuccess) {
            httpResult.result(
                NetGsonHelper.fromNetJson(httpResult.result, SzientOrgInfoResponse::class.java))
        }
        return httpResult
    }

    /**
     * 获取激活的组织
     */
    fun getUserActivatedOrg(context: Context): HttpResult {
        // Same lookup of stored client id and access token as getUserOrgList; only the endpoint
        // and the response type (SzientActivatedOrgResponse) differ.
        val tokenResponse = LoginUserInfo.getInstance().getLoginToken(context)
        val paramClientId = tokenResponse.clientId

        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val httpResult =
            HttpURLConnectionComponent.getInstance()
                .getHttp(
                    String.format(
                        UrlConstantManager.getInstance().userSzOrgActivated,
                        paramClientId,
                        token
                    )
                )
        if (httpResult.isNetSuccess) {
            httpResult.result(
                NetGsonHelper.fromNetJson(httpResult.result, SzientActivatedOrgResponse::class.java))
        }
        return httpResult
    }

    /**
     * 检测用户的合法性
     *
     */
    fun checkUser(request: SzientCheckUser, token: String, userId: String): HttpResult {
        // The template comes from the checkUserSz() method rather than a property and receives
        // userId first, then token; the reply is parsed only as BasicResponseJSON.
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(
            String.format(UrlConstantManager.getInstance().checkUserSz(), userId, token),
            Gson().toJson(request)
        )
        if (httpResult.isNetSuccess) {
            httpResult.result(
                NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
        }
        return httpResult
    }

    /**
     * 获取待办任务列表
     *
     */
    fun getTaskList(request: SzientTaskRequest, token: String): HttpResult {
        // request.code is used twice: it goes into the URL next to the token and is also sent
        // inside the serialized JSON body.
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(
            String.format(UrlConstantManager.getInstance().todoTaskList, request.code, token),
            Gson().toJson(request)
        )
        if (httpResult.isNetSuccess) {
            httpResult.result(
                NetGsonHelper.fromNetJson(httpResult.result, SzientTaskResponse::class.java))
        }
        return httpResult
    }

}
