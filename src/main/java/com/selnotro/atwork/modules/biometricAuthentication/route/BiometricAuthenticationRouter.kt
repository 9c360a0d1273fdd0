package com.selnotro.atwork.modules.biometricAuthentication.route

import android.content.Context
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity

/**
 * Routes to protected content. When the route must be protected and no biometric protection is on,
 * the settings screen opens first and the route waits there: it runs (action) once a protection is
 * set, or is dropped (cancel) when the user leaves without one.
 */
object BiometricAuthenticationRouter {

    private var pendingRouteAction: BiometricAuthenticationRouteAction? = null

    /**
     * When (ms) the app was last left on purpose, e.g. for the camera, so that the return is not
     * taken for a new start needing verification.
     */
    private var tempOverProtectTime = -1L

    fun route(context: Context, routeAction: BiometricAuthenticationRouteAction) {
        if (routeAction.must && !BiometricAuthentication.isAnyBioProtectOpen()) {
            pendingRouteAction = routeAction
            BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(context, BiometricAuthenticationSettingsActivity.MODE_FROM_APP_PROTECTED_CHECK)
            return
        }

        routeAction.action(context)
    }

    fun shouldAction(): Boolean = null != pendingRouteAction

    fun action(context: Context) {
        val routeAction = pendingRouteAction
        pendingRouteAction = null
        routeAction?.action(context)
    }

    fun cancel(context: Context) {
        val routeAction = pendingRouteAction
        pendingRouteAction = null
        routeAction?.cancel(context)
    }

    fun refreshTempOverProtectTime() {
        tempOverProtectTime = System.currentTimeMillis()
    }

    /** Whether the app was left on purpose before this return; asked once a return. */
    fun takeTempOverProtect(): Boolean {
        val over = -1L != tempOverProtectTime
        tempOverProtectTime = -1L
        return over
    }

    fun clear() {
        pendingRouteAction = null
        tempOverProtectTime = -1L
    }
}
