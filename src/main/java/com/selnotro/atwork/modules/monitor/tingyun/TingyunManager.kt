// Stand-in for the Tingyun app monitoring SDK, which is not part of this build: start only records the settings.
package com.selnotro.atwork.modules.monitor.tingyun

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.LogUtil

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
