// Stand-in for the bridge to the meeting SDK, which is not here: it reports no SDK version,
// initializes at once, and a join opens no meeting.
package com.selnotro.atwork.modules.meeting.service

import android.content.Context
import com.selnotro.atwork.infrastructure.model.umeeting.UmeetingJoinRequest
import com.selnotro.atwork.infrastructure.support.ZoomConfig

object UmeetingReflectService {

    fun interface OnInitializeListener {
        fun onResult(resultCode: Int, resultMessage: String?)
    }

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
    }
}
