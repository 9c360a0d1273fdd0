/*
 * Log timer defaults: a 60,000 ms protect interval and a 3,600,000 ms remote interval; context is
 * unused.
 */
package com.selnotro.atwork.infrastructure.support

import android.content.Context

class BehaviorLogConfig : BaseConfig() {
    var isEnable = true

    var logProtectTimerInterval = 60 * 1000L

    private var logRemoteRequestInterval = 60 * 60 * 1000L

    fun getLogRemoteRequestInterval(context: Context): Long = logRemoteRequestInterval
}
