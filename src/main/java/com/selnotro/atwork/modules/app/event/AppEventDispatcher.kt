/*
 * Sends app-refresh broadcasts through LocalBroadcastManager with the application context, one
 * action string per refresh level. Only the light level carries an app id, under DATA_REFRESH_APP.
 * Progress updates first write the new value into matching entries of
 * LightAppDownloadManager.sRefreshAppIdList, which this object shares with that manager, and then
 * send a light refresh for each match.
 */
package com.selnotro.atwork.modules.app.event

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.modules.app.manager.LightAppDownloadManager
import com.w6s.ctxApp

object AppEventDispatcher {
    const val ACTION_REFRESH_APP_LIGHTLY = "ACTION_REFRESH_APP_LIGHTLY"
    const val ACTION_REFRESH_APP_MEDIALLY = "ACTION_REFRESH_APP_MEDIALLY"
    const val ACTION_REFRESH_APP_HEAVILY = "ACTION_REFRESH_APP_HEAVILY"

    const val DATA_REFRESH_APP = "DATA_REFRESH_APP"

    @JvmStatic
    fun dispatchAndRefreshAppLightly(appId: String?) {
        val intent = Intent(ACTION_REFRESH_APP_LIGHTLY)
        intent.putExtra(DATA_REFRESH_APP, appId)

        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    @JvmStatic
    fun dispatchAndRefreshAppHeavily() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(ACTION_REFRESH_APP_HEAVILY))
    }

    @JvmStatic
    fun dispatchAndRefreshAppMedially() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(ACTION_REFRESH_APP_MEDIALLY))
    }

    /**
     * A call is dropped only when isFastTrigger reports true for this key and 500 and progress is
     * still below HAD_DOWNLOAD; otherwise each list entry whose appBundleId matches receives the
     * progress.
     */
    @JvmStatic
    fun dispatchAndRefreshLightAppProgressUI(progress: Double, appBundle: AppBundles) {
        // throttle refreshes, but always let a finished download through
        if (!(CommonUtil.isFastTrigger("refreshLightAppProgressUI", 500) && LightAppDownloadManager.HAD_DOWNLOAD > progress)) {
            if (LightAppDownloadManager.sRefreshAppIdList.size > 0) {
                // Duplicate matching entries each send their own broadcast.
                for (data in LightAppDownloadManager.sRefreshAppIdList) {
                    if (data.appBundleId == appBundle.mBundleId) {
                        data.progress = progress
                        dispatchAndRefreshAppLightly(appBundle.mBundleId)
                    }
                }
            }
        }
    }
}
