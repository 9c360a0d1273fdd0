/*
 * Exposes three Cordova actions that let the web layer check and report real-name verification and
 * run a face check. execute routes each action to a private handler, and all three handlers answer
 * -5 when the user is not logged in (okBizIntegrity only after its arguments parse). Face auth
 * keeps the callback in a field, starts the mini-program auth and registers a local broadcast
 * receiver. When a broadcast arrives with a token extra, checkUserByFace calls SzientService on
 * the IO dispatcher and answers the stored callback with 0 or -9. The receiver is unregistered
 * before each registration and in onDestroy.
 */
package com.selnotro.atwork.cordova.plugin.szient

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.cordova.plugin.szient.model.BizIntegrityResponse
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.extension.toBroadcastUserId
import com.selnotro.atwork.infrastructure.utils.extension.getCoroutineScope
import com.selnotro.atwork.modules.login.fragment.SzientLoginFragment
import com.selnotro.atwork.modules.login.model.LoginTokenLiveData
import com.selnotro.atwork.modules.szient.manager.checkShowOrgRemindDialog
import com.selnotro.atwork.modules.szient.manager.getUserActivatedOrg
import com.selnotro.atwork.modules.szient.service.SzientService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class SzientPlugin: CordovaPlugin() {



    // 检查 是否需要提示进行实名认证
    private val CHECK_BIZ_INTEGRITY = "checkBizIntegrity"


    // 通知 实名认证结果, status 为 "success"(成功) "fail"(失败) 其他(取消)
    private val OK_BIZ_INTEGRITY = "okBizIntegrity"

    // 人脸识别对比
    private val BIZ_FACE_AUTH = "bizFaceAuth"

    /**
     * Holds the callback from the latest bizFaceAuth call, which the receiver and checkUserByFace
     * answer through; a second call replaces the first pending one.
     */
    private var callbackContext: CallbackContext? = null


    /**
     * Each known action returns true and answers through callbackContext, and only okBizIntegrity
     * gets the raw JSON argument string; any other action returns false so Cordova treats it as
     * unhandled.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {

        when(action) {

            CHECK_BIZ_INTEGRITY -> {
                checkBizIntegrity(cordova.activity, callbackContext)
                return true
            }

            OK_BIZ_INTEGRITY -> {
                okBizIntegrity(cordova.activity, rawArgs, callbackContext)
                return true
            }

            BIZ_FACE_AUTH -> {
                bizFaceAuth(cordova.activity, callbackContext)
                return true
            }
        }

        return false

    }

    private fun checkBizIntegrity(activity: Activity, callbackContext: CallbackContext) {

        if (!LoginUserInfo.getInstance().isLogin(activity)) {
            callbackContext.success(CordovaBasicResponse(-5, "未登录"))
            return
        }

        // 进行实名认证检查
        checkShowOrgRemindDialog(activity, callbackContext)
    }

    private fun okBizIntegrity(activity: Activity, rawArgs: String, callbackContext: CallbackContext) {
        // If parsing yields null, the answer is -1 before the login state is even checked.
        val resp = NetGsonHelper.fromCordovaJson(rawArgs, BizIntegrityResponse::class.java)

        if (resp == null) {
            callbackContext.success(CordovaBasicResponse(-1, "失败"))
            return
        }

        // A logged-out user is answered with -5; a missing status runs the org reminder check,
        // which answers the callback.
        if (!LoginUserInfo.getInstance().isLogin(activity)) {
            callbackContext.success(CordovaBasicResponse(-5, "未登录"))
            return
        }
        if (resp.status == null) {
            checkShowOrgRemindDialog(activity, callbackContext)
            return
        }

        // 通知 状态正常
        if (resp.status == "success") {
            // Only the exact string "success" reaches the activated-org lookup, which answers the
            // callback itself.
            getUserActivatedOrg(activity, callbackContext)
        }

        // 通知 失败
        else if (resp.status =="fail") {
            callbackContext.success(CordovaBasicResponse(-1, "失败"))
        }

        // 通知 取消
        else {
            callbackContext.success(CordovaBasicResponse(-2, "取消"))
        }
    }

    private fun bizFaceAuth (activity: Activity, callbackContext: CallbackContext) {

        if (!LoginUserInfo.getInstance().isLogin(activity)) {
            callbackContext.success(CordovaBasicResponse(-5, "未登录"))
            return
        }

        // Stored before the receiver is registered so that a later broadcast has a callback to
        // answer.
        this.callbackContext = callbackContext

        // 去登录
        SzientLoginFragment.goToWeChatMiniProgrammAuth(activity)

        // Unregistering first keeps repeated face-auth requests from registering the same receiver
        // more than once.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginHandleReceiver)
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginHandleReceiver, IntentFilter("ACTION_LOGIN_RECEIVER"))
    }

    override fun onDestroy() {
        // Removing the receiver with the plugin stops broadcasts from reaching it after
        // destruction.
        LocalBroadcastManager.getInstance(cordova.activity).unregisterReceiver(loginHandleReceiver)
        super.onDestroy()
    }

    private fun checkUserByFace(context: Context, checkId: String) {

        LoginTokenLiveData.getInstance().value = ""

        val userId = toBroadcastUserId(showDialog = "", broadcastName = "ACTION_LOGIN_RECEIVER")


        // With no user id the method returns without answering the stored callback.
        if (TextUtils.isEmpty(userId)) {
            return
        }

        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

        // flowOn moves the upstream service call to the IO dispatcher, while onEach and catch run
        // in the context's coroutine scope; each emitted value answers 0, and an exception answers
        // -9.
        SzientService.checkUser(checkId = checkId, token = token, userId = userId!!)
            .flowOn(Dispatchers.IO)
            .onEach {
                callbackContext?.success(CordovaBasicResponse(0, "face auth success."))
            }.onCompletion {

            }.catch {
                callbackContext?.success(CordovaBasicResponse(-9, "人脸识别失败"))
            }.launchIn(context.getCoroutineScope())
    }

    private val loginHandleReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val marsCode = intent?.getStringExtra("INTENT_MINI_PROGRAMM_TOKEN")

            // Acts only when the token extra is non-empty, the context is present and a face-auth
            // callback is pending; the check then runs against cordova.activity rather than the
            // broadcast context.
            if (!TextUtils.isEmpty(marsCode) && context != null && callbackContext !=null) {
                checkUserByFace(cordova.activity, marsCode!!)
            }
        }
    }
}
