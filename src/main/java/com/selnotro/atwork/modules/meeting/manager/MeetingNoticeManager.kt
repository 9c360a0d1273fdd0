/*
 * Collects meeting ids from notifications, and when flushed clears their remote query state in
 * every status manager and broadcasts them so the meeting list can refresh. Online notifications
 * flush at once; offline ones wait for finishOfflineMeetingNotify.
 */
package com.selnotro.atwork.modules.meeting.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.notify.MeetingNotifyMessage
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender

class MeetingNoticeManager: IMeetingNoticeManager {

    private val meetingsConsiderRefreshStatus = ArrayList<String>()

    override fun receiveMeetingNotify(context: Context, meetingNotifyMessage: MeetingNotifyMessage, isCameFromOnline: Boolean) {
        val meetingStatusTimestamp = getMeetingStatusManger(meetingNotifyMessage.type)?.queryMeetingStatusInfoFast(meetingNotifyMessage.meetingId)?.timestamp ?: -1

        // Cached 1000 and delivery 900 returns here, while equal times pass; no manager or no
        // cached info gives -1.
        if (meetingStatusTimestamp > meetingNotifyMessage.deliveryTime) {
            return
        }

        meetingsConsiderRefreshStatus.add(meetingNotifyMessage.meetingId)

        if (isCameFromOnline) {
            finishOfflineMeetingNotify(context)
        }
    }

    override fun finishOfflineMeetingNotify(context: Context) {
        for(meetingMsgId in meetingsConsiderRefreshStatus) {
            clearMeetingStatusQueryRemoteStatusData(meetingMsgId)
        }

        // A copy is sent because the list is cleared right after.
        ChatDetailExposeBroadcastSender.refreshMeetingListViewUI(ArrayList(meetingsConsiderRefreshStatus))

        meetingsConsiderRefreshStatus.clear()
    }
}
