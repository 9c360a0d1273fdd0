package com.selnotro.atwork.modules.meeting.service

import android.content.Context

/**
 * Stand-in for the bridge to the meeting SDK, which is not here: it reports no SDK version.
 */
object UmeetingReflectService {

    @JvmStatic
    fun getVersion(context: Context): String = ""
}
