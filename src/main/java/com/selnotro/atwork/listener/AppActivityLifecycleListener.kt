package com.selnotro.atwork.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.support.BaseActivity
import com.w6s.base.BasicApplication
import com.w6s.ctxApp
import java.util.WeakHashMap

/**
 * Counts the started activities: none started means the app went back to the desktop. The first
 * screen of a logged-in user shown after that (or after the app's start) enters the app: the
 * behaviour log records it and uploads, and a START_CLIENT protection asks for the code. A screen
 * showing protected content asks for it too, when the protect duration has passed since the last
 * right code; a lock screen closed without the right code closes the screen under it.
 */
class AppActivityLifecycleListener : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0

    private var entering = true

    /** the app's start or return waits for the right code */
    private var startLocked = false

    /** the screens that the right code opened */
    private val unlocked = WeakHashMap<Activity, Boolean>()

    /** the screens waiting behind a lock screen, with the time it opened */
    private val asked = WeakHashMap<Activity, Long>()

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        BasicApplication.sIsHomeStatus = false
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (0 >= startedCount) {
            startedCount = 0
            BasicApplication.sIsHomeStatus = true
            entering = true
            unlocked.clear()
            if (LoginUserInfo.getInstance().isLogin(activity)) {
                ApplicationHelper.appInvisibleHandle()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {
        if (activity !is BaseActivity || !activity.needLoginStatus() || !LoginUserInfo.getInstance().isLogin(activity)) {
            return
        }

        if (entering) {
            entering = false
            BehaviorLogService.getInstance().logEnterWorkplus(PersonalShareInfo.getInstance().getCurrentOrg(activity), true)
            // a return from a screen left on purpose (the camera) is no new start
            startLocked = !BiometricAuthenticationRouter.takeTempOverProtect()
                    && BiometricAuthenticationProtectSettingType.START_CLIENT == BiometricAuthentication.getBiometricAuthenticationProtectSetting()
                    && isProtectDurationOver()
        }

        if (!activity.shouldInterceptBioAuthAndSighFlow()) {
            return
        }

        if (!BiometricAuthentication.isAnyBioProtectOpen()) {
            if (activity.shouldCheckBioAuthSetting() && CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
                BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, BiometricAuthenticationSettingsActivity.MODE_FROM_APP_PROTECTED_CHECK)
            }
            return
        }

        val askedTime = asked.remove(activity)
        if (null != askedTime) {
            if (askedTime > LoginUserInfo.getInstance().mLastCodeLockTime) {
                activity.finish()
                return
            }
            unlocked[activity] = true
            startLocked = false
            return
        }

        val protectItem = activity.biometricAuthenticationProtectItemTag
        val contentLocked = null != protectItem && !unlocked.containsKey(activity)
                && BiometricAuthentication.havingBiometricAuthenticationProtectContent(protectItem) && isProtectDurationOver()
        if (startLocked || contentLocked) {
            asked[activity] = System.currentTimeMillis()
            activity.startActivity(GestureCodeLockActivity.getIntent(activity, 0))
        }
    }

    private fun isProtectDurationOver(): Boolean {
        val lastCodeLockTime = LoginUserInfo.getInstance().mLastCodeLockTime
        return -1L == lastCodeLockTime
                || PersonalShareInfo.getInstance().getBiometricAuthenticationDuration(ctxApp) <= System.currentTimeMillis() - lastCodeLockTime
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
