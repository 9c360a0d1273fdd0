/*
 * Holds the lazily created notice manager singleton and maps notification types to status
 * managers; only ZOOM maps to one, so other types never skip as stale.
 */
package com.selnotro.atwork.modules.meeting.manager

import com.selnotro.atwork.infrastructure.newmessage.post.notify.MeetingNotifyMessage

val meetingNoticeManager: IMeetingNoticeManager by lazy { MeetingNoticeManager() }

fun getManager(): IMeetingNoticeManager {
    return meetingNoticeManager
}

fun getMeetingStatusManger(type: MeetingNotifyMessage.Type): IMeetingStatusManager? {
    return when (type) {
        MeetingNotifyMessage.Type.ZOOM -> {
            zoomMeetingStatusManager

        }

        else -> {
            null
        }
    }

}
