package com.selnotro.atwork.modules.login.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.SzientUserShareInfo
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.login.activity.RegisterActivity
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity
import com.selnotro.atwork.modules.login.event.sendLoginStatusEvent
import com.selnotro.atwork.modules.login.fragment.RegisterNextFragment
import com.selnotro.atwork.modules.login.service.HandleLoginService
import com.selnotro.atwork.modules.route.action.MainRouteAction
import com.selnotro.atwork.modules.szient.manager.getUserInfo
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.modules.widget.manager.WidgetManager

object LoginHelper {

    /**
     * The login is saved: tells the app and opens the main screen, closing the login screens.
     */
    @JvmStatic
    fun handleFinishLoginSzient(activity: Activity, loginName: String?) {
        sendLoginStatusEvent()
        // the web apps' packages, which the splash unpacks only at the app's start
        WidgetManager.checkSyncWidgetData(null)
        MainRouteAction().action(activity)
        HandleLoginService.getInstance().takeLoginRouteAction()?.action(activity)
    }

    /**
     * An account login is done (its token saved). An account whose password is still to be set
     * sets it first (its phone checked by SMS code, then the password) and logs in again; else the
     * user and organisations are fetched and the login ends as the Szient logins do.
     */
    @JvmStatic
    fun handleFinishLogin(activity: Activity, needInitPwd: Boolean, loginName: String?, password: String?) {
        if (needInitPwd) {
            LoginUserInfo.getInstance().clear(activity)
            activity.startActivity(RegisterActivity.getIntent(activity, RegisterNextFragment.TAG_TYPE_LOGIN))
            return
        }
        getUserInfo(activity, loginName, LoginUserInfo.getInstance().getLoginToken(activity), ProgressDialogHelper(activity))
    }

    /**
     * Clears what the user left (connection, device on the server, caches, saved login), tells the
     * app and opens the login screen on a new task.
     */
    @JvmStatic
    fun logout(context: Context) {
        SzientUserShareInfo.clear(context)
        ApplicationHelper.logoutClearData()
        val intent = SzientLoginActivity.getIntent(context)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    /**
     * With nobody logged in, opens the login screen instead of the action: returns true then.
     */
    @JvmStatic
    fun handleActionCheckLogin(context: Context): Boolean {
        if (!TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(context))) {
            return false
        }
        context.startActivity(SzientLoginActivity.getIntent(context))
        return true
    }

    /**
     * The login screen on a new task, as shown after a logout.
     */
    @JvmStatic
    fun getLogoutIntent(context: Context): Intent {
        val intent = SzientLoginActivity.getIntent(context)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return intent
    }
}
