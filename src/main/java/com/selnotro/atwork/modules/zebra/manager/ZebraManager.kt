package com.selnotro.atwork.modules.zebra.manager

import android.content.Context

/**
 * Stand-in for the Zebra barcode scanner SDK (scanners over Bluetooth) behind the app's wrapper: the SDK is not part of this build, so no scanner is found.
 */
object ZebraManager {

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
