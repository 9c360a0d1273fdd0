/*
 * Acts as a Cordova plugin that serves three JavaScript actions: proxied HTTP requests, with or
 * without auth parameters, and the building of authenticated URLs. The two request actions parse
 * the arguments into NetRequestParams and run the blocking call on a private thread pool. Each
 * outcome is wrapped in a NetResponse and passed to CordovaHelper.doSuccess. URL assembly runs as
 * a flow launched in the hosting activity's coroutine scope and answers through the same
 * callbackContext. The pool lives only as long as the plugin, since onDestroy stops it.
 */
package com.selnotro.atwork.cordova.plugin

import android.text.TextUtils
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.assembleUrlsWithAuthQueryParams
import com.selnotro.atwork.api.sdk.net.model.NetRequestParams
import com.selnotro.atwork.api.sdk.net.model.NetResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.cordova.plugin.net.AssembleAuthUrlRequest
import com.selnotro.atwork.cordova.plugin.net.AssembleAuthUrlResponse
import com.selnotro.atwork.cordova.plugin.net.NetworkThreadPool
import com.selnotro.atwork.infrastructure.utils.extension.asInstanceFlow
import com.selnotro.atwork.infrastructure.utils.extension.getCoroutineScope
import com.selnotro.atwork.utils.CordovaHelper
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

/**
 * These are the action names that JavaScript passes to execute, where the when block matches them.
 */
const val ACTION_REQUEST = "request"
const val ACTION_AUTH_REQUEST = "authRequest"
const val ACTION_ASSEMBLE_AUTH_URL = "assembleAuthUrl"

class W6sNetworkPlugin : CordovaPlugin() {

    private val threadPool = NetworkThreadPool()

    /**
     * Returns false only for unknown actions, which tells Cordova the action is unsupported.
     * Returning true means the action was accepted, and its result comes later through
     * callbackContext from another thread or coroutine.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when (action) {
            ACTION_REQUEST -> {
                //普通请求
                doConnect(rawArgs, false, callbackContext)
            }

            ACTION_AUTH_REQUEST -> {
                //相关 w6s 请求，需拼接相关参数
                doConnect(rawArgs, true, callbackContext)
            }

            ACTION_ASSEMBLE_AUTH_URL -> {
                //获取鉴权后的 url
                assembleAuthUrl(rawArgs, callbackContext)
            }

            else -> {
                return false
            }
        }

        return true
    }

    /**
     * mediaIds are checked first, so when they are present any urls in the same request are
     * ignored.
     */
    private fun assembleAuthUrl(rawArgs: String, callbackContext: CallbackContext) {

        val assembleUrlRequest = NetGsonHelper.fromCordovaJson(rawArgs, AssembleAuthUrlRequest::class.java)

        // A null value means the raw arguments could not be parsed into the request type.
        if (null == assembleUrlRequest || !assembleUrlRequest.checkLegal()) {
            return callbackContext.errorInvalidArguments()
        }

        if (!assembleUrlRequest.mediaIds.isNullOrEmpty()) {
            assembleUrlRequest.mediaIds
                .map {
                    // Each media id is first turned into a URL without a token, and auth query
                    // parameters are added to it afterwards.
                    ImageCacheHelper.getMediaUrlNoTk(it)
                }
                .let {
                    assembleUrlsWithAuthQueryParams(ctxApp, it, "NIko8?kkOivv?3_?yJo:<nq8VsUbPYX2dpk`GmXK287ODam<8j7Nug;H<C`LBh=B")
                }
                .values
                .toMutableList()
                .asInstanceFlow()
                .flowOn(Dispatchers.IO)
                .catch {
                    // Failures are reported through success with code -1, not through error, so
                    // the JavaScript side must check the code.
                    callbackContext.success(CordovaBasicResponse(-1, "wrong"))
                }
                .onEach {
                    callbackContext.success(AssembleAuthUrlResponse().also { response ->

                        response.code = 0
                        response.message = "success"
                        // Media results go into the first constructor argument. URL results use
                        // the second one with null in the first, so the caller can tell the two
                        // kinds apart.
                        response.result = AssembleAuthUrlResponse.AssembleAuthUrlResult(it)

                    })
                }
                .launchIn(cordova.activity.getCoroutineScope())
            return
        }

        if (!assembleUrlRequest.urls.isNullOrEmpty()) {
            assembleUrlsWithAuthQueryParams(ctxApp, assembleUrlRequest.urls, "NIko8?kkOivv?3_?yJo:<nq8VsUbPYX2dpk`GmXK287ODam<8j7Nug;H<C`LBh=B")
                .values
                .toMutableList()
                .asInstanceFlow()
                .flowOn(Dispatchers.IO)
                .catch {
                    callbackContext.success(CordovaBasicResponse(-1, "wrong"))
                }
                .onEach {
                    callbackContext.success(AssembleAuthUrlResponse().also { response ->

                        response.code = 0
                        response.message = "success"
                        response.result = AssembleAuthUrlResponse.AssembleAuthUrlResult(null, it)

                    })
                }
                .launchIn(cordova.activity.getCoroutineScope())

            return
        }

    }


    /**
     * Parsing fails fast on the calling thread, and only the network call itself moves onto the
     * pool.
     */
    private fun doConnect(rawArgs: String, needAuth: Boolean, callbackContext: CallbackContext) {
        val netRequestParams = NetGsonHelper.fromCordovaJson(rawArgs, NetRequestParams::class.java)

        if (null == netRequestParams) {
            return callbackContext.errorInvalidArguments()
        }

        threadPool.execute {
            // The action decides needAuth, which overrides any value parsed from the JSON.
            netRequestParams.needAuth = needAuth
            HttpURLConnectionComponent.getInstance().requestFromCordova(netRequestParams)
                .let {

                    val status = it.httpStatusCode
                    val data = getResultData(it)
                    val headers = it.responseHeaders

                    NetResponse(data, status, headers)
                }
                .apply {
                    CordovaHelper.doSuccess(this, callbackContext)
                }

        }
    }

    /**
     * Picks the payload in priority order: non-empty text, then bytes, then the error. For
     * example, a result of "" with byteResult null returns error.
     */
    private fun getResultData(httpResult: HttpResult): Any? {
        return when {
            !TextUtils.isEmpty(httpResult.result) -> httpResult.result

            httpResult.byteResult != null -> httpResult.byteResult

            else -> httpResult.error
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the request pool together with the plugin.
        threadPool.shutdownNow()
    }
}
