package com.selnotro.atwork.modules.login.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity
import com.selnotro.atwork.modules.login.event.sendLoginStatusEvent
import com.selnotro.atwork.modules.login.service.HandleLoginService
import com.selnotro.atwork.modules.login.event.sendLogoutStatusEvent
import com.selnotro.atwork.modules.route.action.MainRouteAction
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
     * An account login is done (its token saved): the same end as the Szient logins.
     */
    @JvmStatic
    fun handleFinishLogin(activity: Activity, needInitPwd: Boolean, loginName: String?, password: String?) {
        handleFinishLoginSzient(activity, loginName)
    }

    /**
     * Drops the saved login, tells the app and opens the login screen on a new task.
     */
    @JvmStatic
    fun logout(context: Context) {
        LoginUserInfo.getInstance().clear(context)
        sendLogoutStatusEvent()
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
