/*
 * Keeps each meeting's status in memory, keyed by meeting id, and answers status questions from
 * that cache first, then from flags on the message itself. Subclasses supply the remote query and
 * share three maps: cached status with its time, the progress of each remote query, and handlers
 * waiting on a query. clear trims the query map and empties the handler queue.
 */
package com.selnotro.atwork.modules.meeting.manager

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil

abstract class BasicMeetingStatusManager: IMeetingStatusManager {

    protected val meetingStatusData = HashMap<String, MeetingStatusInfo>()
    /**
     * Progress of each meeting's remote query; entries still QUERYING survive clear.
     */
    protected val meetingStatusQueryRemoteStatusData = HashMap<String, MeetingQueryStatus>()
    /**
     * Handlers are held until their query answers or fails, since a caller's handler is often
     * held by nothing else.
     */
    protected val queryingRemoteApiHandlerQueue = HashMap<String, MutableList<Pair<MeetingTemplateMessage, (String, MeetingStatus) -> Unit>>>()

    /**
     * The JVM name is changed so this getter does not clash with the getter Kotlin already
     * generates for the protected property.
     */
    @JvmName("meetingStatusDataMap")
    protected fun getMeetingStatusData() = meetingStatusData

    @JvmName("meetingStatusQueryRemoteStatusDataMap")
    protected fun getMeetingStatusQueryRemoteStatusData() = meetingStatusQueryRemoteStatusData

    @JvmName("queryingRemoteApiHandlerQueueMap")
    protected fun getQueryingRemoteApiHandlerQueue() = queryingRemoteApiHandlerQueue


    /**
     * A cached status wins over the message; otherwise end, then cancel, then waiting are checked
     * in that order, and null means neither source settles it.
     */
    override fun queryMeetingStatusFast(msg: MeetingTemplateMessage): MeetingStatus? {
        val meetingStatusInfo = meetingStatusData[msg.meetingId]
        if (meetingStatusInfo != null) {
            return meetingStatusInfo.status
        }

        if (msg.isMeetingEnd()) {
            return MeetingStatus.END
        }

        if (msg.cancel) {
            return MeetingStatus.CANCEL
        }

        if (msg.isMeetingWaitToStart()) {
            return MeetingStatus.WAIT_TO_START
        }

        return null
    }

    override fun queryMeetingStatusInfoFast(meetingId: String): MeetingStatusInfo? {
        return meetingStatusData[meetingId]
    }

    override fun removeMeetingStatusInfo(meetingId: String) {
        meetingStatusData.remove(meetingId)
    }

    override fun removeMeetingStatusQueryRemoteStatusData(meetingId: String) {
        meetingStatusQueryRemoteStatusData.remove(meetingId)
    }

    override fun updateMeetingStatusFast(meetingId: String, meetingStatus: MeetingStatus) {
        // Stamps the current time, which the notice manager compares against notification delivery
        // times.
        meetingStatusData[meetingId] = MeetingStatusInfo(meetingStatus, TimeUtil.getCurrentTimeInMillis())
    }

    override fun clear() {
        // only finished queries are dropped, those still querying are kept
        val clearedList = HashSet<String>()
        for (entry in meetingStatusQueryRemoteStatusData) {
            if (entry.value == MeetingQueryStatus.SUCCESS || entry.value == MeetingQueryStatus.FAIL) {
                clearedList.add(entry.key)
            }
        }

        for (clearId in clearedList) {
            meetingStatusQueryRemoteStatusData.remove(clearId)
        }

        // Pending handlers are dropped for every meeting, including those whose query is still
        // running.
        queryingRemoteApiHandlerQueue.clear()
    }

    override fun checkMeetingStartingTimeClock() {}

    override fun stopMeetingStartingTimeClock() {}

    protected enum class MeetingQueryStatus {
        QUERYING, SUCCESS, FAIL
    }
}
