/*
 * Serves three web view actions: config authorizes the page's origin, ready reports when that
 * origin is usable, and checkApi tells whether another plugin exposes a given action. Config
 * parses a signed request, runs the authorization on the IO dispatcher, records the result in the
 * plugin manager and then answers the caller. Ready answers at once for an authorized or
 * whitelisted origin; otherwise its callback is parked per domain in a shared pool, which a later
 * successful config drains from its coroutine.
 */
package com.selnotro.atwork.cordova.plugin.config

import android.app.Activity
import android.content.pm.ApplicationInfo

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.config.model.CheckApiReq
import com.selnotro.atwork.cordova.plugin.config.model.DevInitWithSignatureRequest
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.extension.coroutineScope
import com.selnotro.atwork.modules.auth.DomainAuthManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginManager

class ConfigCordovaPlugin: CordovaPlugin() {

    private val ACTION_CONFIG = "config"

    private val ACTION_READY = "ready"

    private val ACTION_CHECK_API = "checkApi"

    /**
     * Maps a domain to the ready callbacks waiting on it; entries leave only when a config for
     * that domain succeeds, or all at once on destroy.
     */
    private val readyCallbackPool = HashMap<String, ArrayList<CallbackContext>>()


    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when(action){
            ACTION_CONFIG -> {
                handleConfig(cordova.activity, webView.pluginManager, rawArgs, callbackContext)
            }

            ACTION_READY -> {
                handleReady(cordova.activity, webView.pluginManager, rawArgs, callbackContext)
            }

            ACTION_CHECK_API -> {
                checkApi(rawArgs, callbackContext)
            }

            else -> {
                return false
            }
        }

        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // Parked callbacks are dropped without being answered, so a page still waiting on ready
        // gets no reply.
        synchronized(readyCallbackPool) {
            readyCallbackPool.clear()
        }
    }

    private fun handleReady(activity: Activity, pluginManager: PluginManager, rawArgs: String, callbackContext: CallbackContext) {
        val origin = pluginManager.currentOrigin

        val isAuthOK = pluginManager.isDomainAuthOK(origin)

        if (isAuthOK) {
            callbackContext.success()
            return
        }

        if (DomainAuthManager.isWhite(origin)) {
            callbackContext.success()
            return
        }

        // wait until the domain gets authorized through config
        synchronized(readyCallbackPool) {
            // Rechecks under the lock: config calls authDomain before it takes this lock to drain
            // the pool, so either that drain sees the callback added here or the authorization is
            // already visible here.
            if (pluginManager.isDomainAuthOK(origin)) {
                callbackContext.success()
                return
            }
            // Parked under currentDomain, the key config captures and removes, while the checks
            // above use currentOrigin.
            readyCallbackPool.computeIfAbsent(pluginManager.currentDomain) {
                arrayListOf<CallbackContext>()
            }.add(callbackContext)
        }
    }


    private fun handleConfig(activity: Activity, pluginManager: PluginManager, rawArgs: String, callbackContext: CallbackContext) {
        val req = NetGsonHelper.fromCordovaJson(rawArgs, DevInitWithSignatureRequest::class.java)


        LogUtil.e("[鉴权流程] handleConfig 入参 : $req" )

        if (req == null) {
            callbackContext.error(CordovaBasicResponse(-10, "参数有误"))
            return
        }

        val origin = pluginManager.currentOrigin

        val domain = pluginManager.currentDomain

        // Emits one Boolean; doDomainAuth and authDomain run on IO through flowOn, while catch and
        // both onEach stages run in the activity's scope.
        flow<Boolean> {
            val result = doDomainAuth(activity, req)

            pluginManager.authDomain(origin, result)

            emit(result)
        }.flowOn(Dispatchers.IO)
            .catch {
                LogUtil.e("[鉴权流程] domainAuth ${it.localizedMessage}")
                callbackContext.error(CordovaBasicResponse(-1, "鉴权失败"))
            }
            .onEach {
                LogUtil.e("[鉴权流程] domainAuth 结果最终匹配: $it")

                if (it) {
                    callbackContext.success(CordovaBasicResponse(0, "授权成功"))

                } else {
                    callbackContext.error(CordovaBasicResponse(-1, "鉴权失败"))
                }

            }.onEach {
                if (it) {
                    val parked = synchronized(readyCallbackPool) {
                        readyCallbackPool.remove(domain)
                    }
                    parked?.forEach { cbc ->
                        cbc.success()
                    }
                }
            }.launchIn(activity.coroutineScope)
    }

    /**
     * Answers -10 for unparsable input, -999 when no plugin is registered under service, -1000
     * when that plugin's actions lack method, and 0 otherwise.
     */
    private fun checkApi(rawArgs: String, callbackContext: CallbackContext) {
        val req = NetGsonHelper.fromCordovaJson(rawArgs, CheckApiReq::class.java)

        if (req == null) {
            callbackContext.error(CordovaBasicResponse(-10, "参数有误"))
            return
        }

        val targetPlugin = webView.pluginManager.getPlugin(req.service)

        if (targetPlugin == null) {
            callbackContext.error(CordovaBasicResponse(-999, "Cordova插件${req.service}不存在"))
            return
        }

        val action = req.method

        val isMethodExisted = targetPlugin.actions.contains(action)

        if (!isMethodExisted) {
            callbackContext.error(CordovaBasicResponse(-1000, "Cordova插件${req.service}方法${req.method}不存在"))

        } else {
            callbackContext.success(CordovaBasicResponse(0, "Cordova插件${req.service}方法${req.method}已存在"))

        }

    }

    /**
     * With debug set true, a debuggable build skips authorization; otherwise a present
     * accessSecret selects the secret-based check, and its absence the timestamp, nonce and
     * signature check.
     */
    private fun doDomainAuth(activity: Activity, request: DevInitWithSignatureRequest) : Boolean {
        if (request.debug == true && isAppDebuggable(activity)) {
            return true
        }

        val accessSecret = request.accessSecret

        if (accessSecret != null) {
            return DomainAuthManager.doDomainAuth(activity, request.accessKey, accessSecret)

        } else {
            return DomainAuthManager.doDomainAuth(activity, request.accessKey, request.timestamp!!, request.nonce!!, request.signature!!)
        }
    }

    private fun isAppDebuggable(activity: Activity): Boolean {
        return (activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
}
