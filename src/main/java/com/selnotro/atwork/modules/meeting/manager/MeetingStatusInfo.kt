/*
 * A status and the millisecond time it was cached; -1 means unstamped.
 */
package com.selnotro.atwork.modules.meeting.manager

data class MeetingStatusInfo(
    var status: MeetingStatus,
    var timestamp: Long = -1
)
