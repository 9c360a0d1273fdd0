package com.w6s.handyfloat

import android.app.Application

/**
 * Holds the application for the app's floating windows.
 */
object HandyFloat {

    var application: Application? = null
        private set

    @JvmStatic
    fun initHandyFloat(application: Application) {
        this.application = application
    }
}
