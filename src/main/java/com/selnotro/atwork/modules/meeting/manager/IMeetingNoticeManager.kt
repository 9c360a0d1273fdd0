/*
 * Contract for taking in meeting notifications, online or offline, and flushing the collected
 * offline ones in one pass.
 */
package com.selnotro.atwork.modules.meeting.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.notify.MeetingNotifyMessage

interface IMeetingNoticeManager {
    fun receiveMeetingNotify(context: Context, meetingNotifyMessage: MeetingNotifyMessage, isCameFromOnline: Boolean)

    fun finishOfflineMeetingNotify(context: Context)
}
