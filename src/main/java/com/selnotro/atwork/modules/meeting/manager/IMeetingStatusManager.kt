/*
 * Contract for a per-platform meeting status store: fast lookups and updates against a local
 * cache, a remote query that reports back through a handler taking a delivery id and a status,
 * clock hooks, and clearing.
 */
package com.selnotro.atwork.modules.meeting.manager

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage

interface IMeetingStatusManager {

    fun queryMeetingStatusFast(msg: MeetingTemplateMessage): MeetingStatus?

    fun queryMeetingStatusInfoFast(meetingId: String): MeetingStatusInfo?

    fun removeMeetingStatusInfo(meetingId: String)

    fun removeMeetingStatusQueryRemoteStatusData(meetingId: String)

    fun updateMeetingStatusFast(meetingId: String, meetingStatus: MeetingStatus)

    fun queryMeetingStatusAndUpdateMsgRemote(msg: MeetingTemplateMessage, meetingStatusHandler: (String, MeetingStatus)-> Unit)

    fun checkMeetingStartingTimeClock()

    fun stopMeetingStartingTimeClock()

    fun clear()
}
