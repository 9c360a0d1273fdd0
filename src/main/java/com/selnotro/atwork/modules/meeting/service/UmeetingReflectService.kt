package com.selnotro.atwork.modules.meeting.service

import android.content.Context
import com.selnotro.atwork.infrastructure.model.umeeting.UmeetingJoinRequest
import com.selnotro.atwork.infrastructure.support.ZoomConfig

/**
 * Stand-in for the bridge to the meeting SDK, which is not here: it reports no SDK version,
 * initializes at once and keeps each join request it takes (joinRequests) instead of opening a meeting.
 */
object UmeetingReflectService {

    fun interface OnInitializeListener {
        fun onResult(resultCode: Int, resultMessage: String?)
    }

    @JvmStatic
    val joinRequests = ArrayList<UmeetingJoinRequest>()

    private var initialized = false

    @JvmStatic
    fun getVersion(context: Context): String = ""

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun initialize(context: Context, config: ZoomConfig, listener: OnInitializeListener) {
        initialized = true
        listener.onResult(0, null)
    }

    @JvmStatic
    fun joinMeeting(request: UmeetingJoinRequest) {
        joinRequests.add(request)
    }
}
