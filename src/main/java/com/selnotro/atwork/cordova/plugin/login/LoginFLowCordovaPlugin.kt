/*
 * Exposes login state to JavaScript in a Cordova web view through three services: a status query,
 * a check that starts the native login flow when needed, and a subscription to login-related
 * broadcasts. Every positive answer carries the user and business fields built by
 * getLoginStatusData. Every result this class sends goes out as a success, with a numeric code or
 * event name the page must inspect. The subscription is a single LocalBroadcastManager receiver
 * held in a field: watch creates and registers it once, and unwatch or onDestroy unregisters it
 * and clears the field so a later watch can register again.
 */
package com.selnotro.atwork.cordova.plugin.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.SzientUserShareInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.login.service.HandleLoginService
import com.selnotro.atwork.modules.route.action.RouteAction
import com.w6s.ctxApp
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONObject

class LoginFLowCordovaPlugin : CordovaPlugin() {
    /**
     * Non-null exactly while a receiver is registered; it doubles as the flag that stops
     * watchStatusChanged from registering twice.
     */
    private var loginStatusChangedBroadcastReceiver: BroadcastReceiver? = null //登录状态/业务完整性变化广播观察者

    /**
     * Action names JavaScript passes to execute; unlike the broadcast actions in the companion,
     * these are per-instance values.
     */
    private val LOGIN_STATE = "getLoginStatus" //获取登录状态
    private val CHECK_LOGIN = "checkLogin"     //检测未登录情况下自动启动登录流程
    private val WATCH_STATUS_CHANGED = "watchStatusChanged"  //监听登录状态变化
    private val UNWATCH_STATUS_CHANGED = "unwatchStatusChanged"   //取消监听登录状态变化

    override fun onDestroy() {
        super.onDestroy()

        // Unregisters on teardown so the receiver and the callback it captures do not outlive the
        // plugin.
        unwatchStatusChanged()
    }

    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        if (action == LOGIN_STATE) {
            getLoginStatus(cordova.activity, callbackContext)
            return true
        }

        if(action == CHECK_LOGIN) {
            checkLogin(cordova.activity, callbackContext)
            return true
        }

        if(action == WATCH_STATUS_CHANGED) {
            watchStatusChanged(cordova.activity, callbackContext)
            return true
        }

        if(action == UNWATCH_STATUS_CHANGED) {
            unwatchStatusChanged()
            return true
        }

        return false
    }

    /**
     * 获取登录状态
     */
    private fun getLoginStatus(activity: Activity, callbackContext: CallbackContext) {
        // A logged-out user still gets success, carrying code -1 instead of the status data, so
        // the page must check code rather than rely on the error callback.
        if (LoginUserInfo.getInstance().isLogin(activity)) {
            val result = JSONObject()
            result.put("code", 0)
            result.put("result", getLoginStatusData(activity))
            callbackContext.success(result)
        } else {
            callbackContext.success(CordovaBasicResponse(-1, "未登录"))
        }
    }

    /**
     * 监听登录状态变化
     */
    private fun watchStatusChanged(activity: Activity, callbackContext: CallbackContext) {
        // A second watch call while a receiver exists does nothing, so events keep going to the
        // callback from the first call; call unwatch first to switch to a new one.
        if (loginStatusChangedBroadcastReceiver == null) {
            loginStatusChangedBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    LogUtil.e("event action : " + intent.action)

                    when (intent.action) {
                        ACTION_LOGIN -> {
                            //登录
                            val result = JSONObject()
                            result.put("event", "LOGIN")        //登录: LOGIN
                            result.put("data", getLoginStatusData(context))
                            val pluginResult = PluginResult(PluginResult.Status.OK, result)
                            // keepCallback keeps the JavaScript callback open so the same
                            // callbackContext can deliver every later event, not just the first.
                            pluginResult.keepCallback = true
                            callbackContext.sendPluginResult(pluginResult)
                        }

                        // Logout sends only the event name, with no data field.
                        ACTION_LOGOUT -> {
                            //登出
                            val result = JSONObject()
                            result.put("event", "LOGOUT")          //登出: LOGOUT
                            val pluginResult = PluginResult(PluginResult.Status.OK, result)
                            pluginResult.keepCallback = true
                            callbackContext.sendPluginResult(pluginResult)
                        }

                        ACTION_USER_BIZ_INTEGRITY -> {
                            //业务完整性
                            val result = JSONObject()
                            result.put("event", "BIZ_INTEGRITY")
                            result.put("data", getLoginStatusData(context))
                            val pluginResult = PluginResult(PluginResult.Status.OK, result)
                            pluginResult.keepCallback = true
                            callbackContext.sendPluginResult(pluginResult)
                        }

                        ACTION_USER_SYNC_EMPLOYEE -> {
                            //用户对应员工状态同步完成
                            val result = JSONObject()
                            result.put("event", "SYNC_EMPLOYEE")
                            result.put("data", getLoginStatusData(context))
                            val pluginResult = PluginResult(PluginResult.Status.OK, result)
                            pluginResult.keepCallback = true
                            callbackContext.sendPluginResult(pluginResult)
                        }

                        else -> {
                        }
                    }
                }
            }

            // Registered with the activity but unregistered with the application context;
            // LocalBroadcastManager.getInstance resolves both to the same per-application
            // instance, so the pair matches.
            LocalBroadcastManager.getInstance(activity).registerReceiver(
                loginStatusChangedBroadcastReceiver!!, IntentFilter().apply {
                    addAction(ACTION_LOGIN)
                    addAction(ACTION_LOGOUT)
                    addAction(ACTION_USER_BIZ_INTEGRITY)
                    addAction(ACTION_USER_SYNC_EMPLOYEE)
                }
            )
        }
    }

    /**
     * 取消监听登录状态变化
     */
    private fun unwatchStatusChanged() {
        loginStatusChangedBroadcastReceiver?.let {
            LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(it)
            loginStatusChangedBroadcastReceiver = null
        }
    }

    /**
     * 检测未登录情况下自动启动登录流程
     */
    private fun checkLogin(activity: Activity, callbackContext: CallbackContext) {
        // Each RouteAction outcome maps to a code on the success callback: 0 with status data when
        // login completes, -1 on failure and -2 when the user cancels.
        HandleLoginService.checkLogin(activity, object : RouteAction() {
            override fun action(context: Context) {
                val result = JSONObject()
                result.put("code", 0)
                result.put("result", getLoginStatusData(context))
                callbackContext.success(result)
            }

            override fun wrong(context: Context) {
                LogUtil.e("checkLogin wrong  -1")
                callbackContext.success(CordovaBasicResponse(-1, "登陆失败"))
            }

            override fun cancel(context: Context) {
                callbackContext.success(CordovaBasicResponse(-2, "取消登陆"))
            }
        })
    }

    companion object {
        /**
         * Intent action strings the receiver filters on; senders must broadcast through
         * LocalBroadcastManager with these exact values to reach the page.
         */
        private const val ACTION_LOGIN = "trigger.login"
        private const val ACTION_LOGOUT = "trigger.logout"
        private const val ACTION_USER_BIZ_INTEGRITY = "trigger.biz_integrity"
        private const val ACTION_USER_SYNC_EMPLOYEE = "trigger.sync_employee"

        /**
         * 获取登录状态属性字段
         */
        fun getLoginStatusData(context: Context): JSONObject {
            val userInfo = JSONObject()
            userInfo.put("user_id", SzientUserShareInfo.getSzientLoginUserInfo(context)?.szientUserId)
            userInfo.put("username", SzientUserShareInfo.getSzientLoginUserInfo(context)?.szientUserUsername)
            userInfo.put("mobile", SzientUserShareInfo.getSzientLoginUserInfo(context)?.szientUserPhone)
            userInfo.put("domain_id", SzientUserShareInfo.getSzientLoginUserInfo(context)?.domainId)
            val bizInfo = JSONObject()
            bizInfo.put("id_card", SzientUserShareInfo.getSzientLoginUserInfo(context)?.szientIdCard)
            bizInfo.put("name", SzientUserShareInfo.getSzientLoginUserInfo(context)?.szientUserName)
            bizInfo.put("role_level", SzientUserShareInfo.getSzientLoginUserInfo(context)?.roleLevel)
            bizInfo.put("current_org_code", SzientUserShareInfo.getSzientLoginUserInfo(context)?.currentOrgCode)
            bizInfo.put("current_org_name", SzientUserShareInfo.getSzientLoginUserInfo(context)?.currentOrgName)
            bizInfo.put("user_state", SzientUserShareInfo.getSzientLoginUserInfo(context)?.userState)
            userInfo.put("biz", bizInfo)

            return userInfo
        }
    }
}
