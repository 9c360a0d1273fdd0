/*
 * Decides whether the biometric-protection indicator ImageView on a list item is visible.
 * setBioAuthProtectView stamps the view with a fresh random tag and then finds an App for the
 * item. It takes the App from the item itself, or from the item's session through the app cache,
 * or from an async query when the cache misses. Every path ends in refreshBioAuthProtectView,
 * which ignores results whose tag no longer matches the view. It shows the view only when
 * showBioAuthProtectedIcon accepts the app's main bundle, which means the global config switch is
 * on and the bundle is flagged.
 */
package com.selnotro.atwork.modules.biometricAuthentication.util

import android.view.View
import android.widget.ImageView

import com.velbevan.cache.AppCache
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.search.model.SearchMessageItem
import com.w6s.ctxApp

import java.util.UUID

object BiometricAuthenticationUIHelper {
    @JvmStatic
    fun setBioAuthProtectView(ivBioAuthProtected: ImageView, contact: ShowListItem) {
        // the tag lets late async results be ignored once the view has been rebound
        val s = UUID.randomUUID().toString()
        ivBioAuthProtected.tag = s

        // Session and SearchMessageItem go through session lookup, an App is checked directly, and
        // any other item hides the view.
        when (contact) {
            is Session -> doSetBioAuthProtectViewBySession(ivBioAuthProtected, s, contact)
            is SearchMessageItem -> doSetBioAuthProtectViewBySession(ivBioAuthProtected, s, contact.session)
            is App -> refreshBioAuthProtectView(ivBioAuthProtected, s, contact)
            else -> refreshBioAuthProtectView(ivBioAuthProtected, s, null)
        }
    }

    @JvmStatic
    fun showBioAuthProtectedIcon(appBundle: AppBundles):Boolean {
        // The global switch comes first: when it is off, no bundle shows the indicator, whatever
        // its own flag says.
        if (!AtworkConfig.BIOMETRICAUTHENTICATION_CONFIG.bioAuthProtectedIconNeedInAppView) {
            return false
        }
        appBundle.run {
            if (isNeedBioAuthProtect) {
                return true
            }
        }
        return false
    }

    private fun doSetBioAuthProtectViewBySession(ivBioAuthProtected: ImageView, tag: String, session: Session?) {
        // A SearchMessageItem with no session arrives here as null.
        if (session === null) {
            refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
            return
        }

        // Non-app sessions always hide the view.
        if (session.isAppType) {
            val appCache = AppCache.getInstance().getAppCache(session.identifier)
            if (appCache === null) {
                // On a cache miss the view is hidden at once and updated when queryApp answers; a
                // network failure keeps it hidden.
                refreshBioAuthProtectView(ivBioAuthProtected, tag, null)

                AppManager.getInstance().queryApp(ctxApp, session.identifier, session.orgId, object : AppManager.GetAppFromMultiListener {
                    override fun onSuccess(app: App) {
                        refreshBioAuthProtectView(ivBioAuthProtected, tag, app)
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String) {
                        refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
                    }

                })
            } else {
                refreshBioAuthProtectView(ivBioAuthProtected, tag, appCache)
            }
        } else {
            refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
        }

    }

    private fun refreshBioAuthProtectView(ivBioAuthProtected: ImageView, tag: String?, app: App?) {
        // Example: a recycled view rebound to another item gets a new UUID, so a late callback
        // still carrying the old tag returns here without touching it.
        if (tag != ivBioAuthProtected.tag) {
            return
        }

        if (app === null) {
            ivBioAuthProtected.visibility = View.GONE
            return
        }

        if (app.mainBundle === null) {
            ivBioAuthProtected.visibility = View.GONE
            return
        }

        if (showBioAuthProtectedIcon(app.mainBundle!!)) {
            ivBioAuthProtected.visibility = View.VISIBLE
            return
        }

        ivBioAuthProtected.visibility = View.GONE
    }
}
