/*
 * Static helpers for app-wide lifecycle work: what to tear down when the app leaves the
 * foreground, how to look up the logged-in user, how to report device push settings, and how to
 * wipe session state on logout. User lookups try UserCache first and fall back to a background
 * query whose result goes back to a listener. The installed-package list is shared state held in
 * W6sApplication.sInstalledApps and filled on first use. logoutClearData cancels work, clears
 * caches, closes connections, and only then sends the logout status event.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.ActivityManager
import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import com.velbevan.cache.BingReplyMessageCache
import com.velbevan.cache.MessageCache
import com.velbevan.cache.OrgCache
import com.velbevan.cache.PinCache
import com.velbevan.cache.UserCache
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.webview.WebkitSdkUtil
import com.selnotro.atwork.W6sApplication
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.RequestRemoteInterceptor
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.component.floatView.service.WorkplusFloatService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AsyncTaskSentry
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.infrastructure.utils.rom.RomUtil
import com.selnotro.atwork.manager.AgreementManager
import com.selnotro.atwork.manager.BingManager
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.manager.FriendManager
import com.selnotro.atwork.manager.MessageNoticeManager
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.manager.OrganizationSettingsHelper
import com.selnotro.atwork.manager.UCCalendarManager
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.manager.VoipManager
import com.selnotro.atwork.manager.VoipNoticeManager
import com.selnotro.atwork.manager.im.OfflineMessageSessionStrategyManager
import com.selnotro.atwork.manager.model.MultiResult
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.clickStatistics.ClickStatisticsManager
import com.selnotro.atwork.modules.contact.data.StarUserListDataWrap
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity
import com.selnotro.atwork.modules.login.event.sendLogoutStatusEvent
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.data.TabNoticeManager
import com.selnotro.atwork.modules.voip.activity.CallActivity
import com.selnotro.atwork.modules.voip.service.CallService
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.modules.workbench.manager.WorkbenchAdminManager
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import com.selnotro.atwork.services.ImSocketService
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.K9MailHelperData
import com.selnotro.atwork.utils.OutFieldPunchHelper
import com.selnotro.eim.android.k9master.api.IMailPlugin
import com.w6s.ctxApp
import com.w6s.base.BasicApplication
import com.xiaojinzi.component.impl.service.ServiceManager
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.Executors

object ApplicationHelper {

    /**
     * Inside the OPEN_VOIP block it removes the call floating window and, while a VOIP call is
     * being handled, shows the calling notification again. The Bing window and every other
     * floating window are hidden whether or not VOIP is enabled.
     */
    @JvmStatic
    fun appInvisibleHandleFloatView() {
        if (AtworkConfig.OPEN_VOIP) {
            // The saved showing-video value is reset only when CallActivity is not in the middle
            // of opening, so a call screen that is starting keeps its value.
            if (!CallActivity.sIsOpening) {
                VoipManager.getInstance().voipMeetingController.saveShowingVideo(-1)
            }

            CallService.sendRemoveFloatingWindow()
            //正在电话会议
            if (VoipHelper.isHandlingVoipCallAndInit()) {
                VoipNoticeManager.getInstance().callingNotificationShow(ctxApp, -1)
            }
        }

        //必应信息窗口需要隐藏
        BingManager.getInstance().hideBingNewWindow()
        WorkplusFloatService.sendAllRemoveFloatingWindow()
    }


    /**
     * 初始化机构设置
     */
    @JvmStatic
    fun initCurrentOrgSettings() {

        val org = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
        // With no current org stored there is nothing to refresh, so no org settings request is
        // made.
        if (TextUtils.isEmpty(org)) {
            return
        }

        OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(ctxApp, org, true, false)

    }

    /**
     * 上报当前设备的语言与推送设置
     */
    @JvmStatic
    fun modifyDeviceSettings() {
        val userId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        // Nothing is reported without a logged-in user; the URL template is filled with the user
        // id first and the access token second.
        if (TextUtils.isEmpty(userId)) {
            return
        }

        val url: String = java.lang.String.format(UrlConstantManager.getInstance().getModifyDeviceSettingsUrl(), userId, LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp))

        val jsonObject = JSONObject()

        // A JSONException is only printed, so the request still goes out with whatever fields were
        // added before it. The push and VOIP tokens both come from the same ROM push token, and
        // push_enabled and voip_enabled both read the same notice setting.
        try {
            jsonObject.put("locale", LanguageUtil.getCurrentSettingLocale(ctxApp).language)
            jsonObject.put("push_token", RomUtil.getPushTokenByRom(ctxApp))
            jsonObject.put("push_sound", "default")
            jsonObject.put("push_details", PersonalShareInfo.getInstance().getSettingShowDetails(ctxApp))
            jsonObject.put("push_enabled", PersonalShareInfo.getInstance().getSettingNotice(ctxApp))
            jsonObject.put("voip_token", RomUtil.getPushTokenByRom(ctxApp))
            jsonObject.put("voip_enabled", PersonalShareInfo.getInstance().getSettingNotice(ctxApp))
            jsonObject.put("encrypt_type", 0)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The POST runs on a pool thread, so the caller is not blocked; its response is not read.
        Executors.newCachedThreadPool().submit(Runnable { HttpURLConnectionComponent.getInstance().postHttp(url, jsonObject.toString()) })
    }

    @JvmStatic
    fun initDomainAndOrgSettings() {
        // Domain settings are requested before the current org's settings are refreshed.
        BasicApplication.getDomainSetting()
        initCurrentOrgSettings()
    }


    @JvmStatic
    fun exitAll(context: Context, kill: Boolean) {
        // When called from the login activity, it only finishes that activity and ignores kill;
        // any other context starts MainActivity with the exit-all intent carrying kill.
        if (context is BasicLoginActivity) {
            context.finish()
            return
        }

        val intent = MainActivity.getExitAllIntent(context, kill)
        context.startActivity(intent)
    }


    @JvmStatic
    fun appInvisibleHandle() {

        // Clears the remote request interceptor, hides the Bing and floating windows, may close
        // the VPN and logs leaving the app. The email leave entry is written only while
        // K9MailHelperData.isRecordingLogBehavior is set.
        RequestRemoteInterceptor.clear()

        //必应信息窗口需要隐藏
        BingManager.getInstance().hideBingNewWindow()
        WorkplusFloatService.sendAllRemoveFloatingWindow()
        checkCloseVpn()
        BehaviorLogService.getInstance().logLeaveWorkplus()

        if(K9MailHelperData.isRecordingLogBehavior) {
            BehaviorLogService.getInstance().logLeaveBehavior("email")

        }
    }

    private fun checkCloseVpn() {
        // The VPN is closed here only when the VPN config says the app handles closing it.
        if(!AtworkConfig.VPN_CONFIG.isWorkplusAppHandleCloseVpn()){
            return
        }
        WorkplusVpnManager.checkVpnClose(ctxApp)
    }

    @JvmStatic
    fun getLoginUserEmpSync(orgCode: String?): Employee? {
        // orgCode must not be null: the !! throws NullPointerException before any query runs.
        return EmployeeManager.getInstance().queryEmpInSync(ctxApp, LoginUserInfo.getInstance().getLoginUserId(ctxApp), orgCode!!)
    }

    @JvmStatic
    fun getLoginUserEmp(orgCode: String?, listener: EmployeeAsyncNetService.QueryEmployeeInfoListener?) {
        // Same lookup as getLoginUserEmpSync, but a null orgCode and the listener are passed
        // through unchanged and the result arrives through the listener.
        EmployeeManager.getInstance().queryEmp(ctxApp, LoginUserInfo.getInstance().getLoginUserId(ctxApp), orgCode, listener)
    }

    @JvmStatic
    fun getLoginUserSync(): User? {
        // The login user is looked up by id within the configured DOMAIN_ID.
        return UserManager.getInstance().queryUserInSyncByUserId(ctxApp, LoginUserInfo.getInstance().getLoginUserId(ctxApp), AtworkConfig.DOMAIN_ID)
    }
    @JvmStatic
    fun getLoginUserResultSync(): MultiResult<User>? {
        // Unlike getLoginUserSync, this returns the MultiResult, so the caller can still reach the
        // HTTP result when no user is found.
        return UserManager.getInstance().queryUserResultInSyncByUserId(ctxApp, LoginUserInfo.getInstance().getLoginUserId(ctxApp), AtworkConfig.DOMAIN_ID)
    }

    @JvmStatic
    fun getLoginUser(listener: UserAsyncNetService.OnQueryUserListener?) {
        // A cache hit answers at once on the caller's thread. A miss runs getLoginUserResultSync
        // on AsyncTaskThreadPool and reports back in onPostExecute. With a null listener the
        // lookup still runs but nobody is told the result.
        val userFromCache = UserCache.getInstance().getUserCache(LoginUserInfo.getInstance().getLoginUserId(ctxApp))
        if (userFromCache != null) {
            listener?.onSuccess(userFromCache)
            return
        }

        object : AsyncTask<Void, Void, MultiResult<User>>() {

            override fun doInBackground(vararg voids: Void): MultiResult<User>? {
                return getLoginUserResultSync()
            }

            override fun onPostExecute(multiResult: MultiResult<User>?) {
                if(null == listener) {
                    return
                }

                val result = UserManager.getInstance().getUserFromMultiResult(multiResult)
                if(result != null) {
                    listener.onSuccess(result)
                    return
                }

                // When no user can be taken from the result, the HTTP result goes to the error
                // handler, which reports the failure to the listener; it is null if multiResult
                // itself was null.
                NetworkHttpResultErrorHandler.handleHttpError(multiResult?.httpResult, listener)

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())

    }

    @JvmStatic
    fun getLoginUserHandleInfo(context: Context?): UserHandleInfo {
        return LoginUserInfo.getInstance().getLoginUserBasic(context).toUserHandleInfo()
    }

    @JvmStatic
    fun refreshSystemInstalledApps() {
        try {
            // The package list is read before a new list is assigned, so a failure here keeps the
            // previous list; a failure during the loop leaves a partly filled list, and the
            // exception is only logged.
            val pinfo = ctxApp.packageManager.getInstalledPackages(0);
            W6sApplication.sInstalledApps = ArrayList()
            for (info in pinfo) {
                W6sApplication.sInstalledApps?.add(info.packageName);
            }
        } catch (e: Exception) {
            LogUtil.e("refreshSystemInstalledApps", e.message)
        }
    }

    @JvmStatic
    fun getInstalledApps(): List<String> {
        // The list is filled lazily on first use. If it is still null after the refresh, an empty
        // list is returned.
        if (W6sApplication.sInstalledApps == null) {
            refreshSystemInstalledApps()
        }
        return W6sApplication.sInstalledApps ?: listOf()
    }

    @JvmStatic
    fun isBackground(): Boolean {
        val am = ctxApp.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The first process whose name equals the package name decides the result: true only for
        // IMPORTANCE_BACKGROUND, false for any other importance. If no process matches, the result
        // is also false.
        for (appProcess in am.runningAppProcesses) {
            if (appProcess.processName == ctxApp.packageName) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true
                } else {
                    return false
                }
            }
        }
        return false
    }

    @JvmStatic
    fun getResourceString(resId: Int, vararg formatArgs: Any): String {
        var string = ""
        // If the lookup or formatting throws, for example on a missing id or mismatched format
        // args, the empty string is returned.
        try {
            string =  ctxApp.resources.getString(resId, *formatArgs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return string
    }

    @JvmStatic
    fun logoutClearData() {
        // Pending offline-message session work is cancelled first, before the chat DAO and org and
        // pin caches are cleared.
        OfflineMessageSessionStrategyManager.cancelAll()

        ChatDaoService.getInstance().clear()
        OrgCache.getInstance().clear()
        PinCache.getInstance().clear()

        OutFieldPunchHelper.stopAllOutFieldIntervalPunch(ctxApp)
        // The IM socket is closed and the remote device delete is started before LoginUserInfo is
        // cleared further down.
        ImSocketService.closeConnection()
        LoginService(ctxApp).deleteDeviceForRemote()

        AppManager.getInstance().clear()
        OrganizationManager.getInstance().clear()
        TabNoticeManager.getInstance().clear()

        MediaCenterHttpURLConnectionUtil.getInstance().breakAll()
        StarUserListDataWrap.getInstance().clear()
        MessageCache.getInstance().clear()
        BingReplyMessageCache.getInstance().clear()
        ChatSessionDataWrap.getInstance().clear()
        MessageNoticeManager.getInstance().clear()
        LoginUserInfo.getInstance().clear(ctxApp)
        PersonalShareInfo.getInstance().clear()
        MediaCenterNetManager.breakAll(false)
        BingManager.getInstance().clear()
        BingManager.getInstance().removeBingNewWindow()

        try {
            // If the mail plugin is absent, nothing is cancelled. Any exception from the lookup or
            // the cancel is printed, so logout carries on.
            val plugin = ServiceManager.get(IMailPlugin::class.java)
            plugin?.messagingControllerCancelAll()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        ImageCacheHelper.refreshLoader(ctxApp)
        WorkplusVpnManager.clear()
        //电话会议
        if (VoipHelper.isHandlingVoipCall()) {
            VoipManager.getInstance().voipMeetingController.stopCall()
        }

        BehaviorLogService.getInstance().clear()
        ClickStatisticsManager.clear()
        //日历退出登录需要调用
        UCCalendarManager.getInstance().onCalendarLogout()
        WorkplusFloatService.sendAllRemoveFloatingWindow()
        if (AtworkConfig.WEBVIEW_CONFIG.isLogoutClearCookies()) {
            WebkitSdkUtil.clearCookies()
        }

        // Marks that webview data must be cleared for the next user; the flag is set even when
        // cookies were not cleared above.
        LoginUserInfo.getInstance().setUserNeedClearWebview(ctxApp, true)
        FriendManager.getInstance().clear()
        DiscussionManager.getInstance().clear()
        WorkbenchManager.clear()
        WorkbenchAdminManager.clear()
        AsyncTaskSentry.clearTask()
        AgreementManager.clear()
        BiometricAuthenticationRouter.clear()
        testAgreement()

        Logger.e("ACCESSTOEKN", "call clearData")
        // The logout status event is sent last, after all caches, connections and managers have
        // been cleared.
        sendLogoutStatusEvent()
    }

    private fun testAgreement() {
    }
}
