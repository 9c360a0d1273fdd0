package com.selnotro.atwork.modules.zebra.manager

import android.content.Context

/**
 * Zebra barcode scanners over Bluetooth: the Zebra scanner SDK is not part of this build, so no scanner is found.
 */
object ZebraManager {

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
