package com.selnotro.atwork.modules.monitor.tingyun

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.LogUtil

/**
 * Tingyun app monitoring: the SDK is not part of this build, so start only records the settings.
 */
object TingyunManager {

    private var licenseKey: String? = null

    private var locationServiceEnabled = false

    fun setLicenseKey(licenseKey: String?): TingyunManager {
        this.licenseKey = licenseKey
        return this
    }

    fun withLocationServiceEnabled(enabled: Boolean): TingyunManager {
        locationServiceEnabled = enabled
        return this
    }

    fun start(context: Context) {
        LogUtil.i("tingyun not available, key: $licenseKey location: $locationServiceEnabled")
    }
}
