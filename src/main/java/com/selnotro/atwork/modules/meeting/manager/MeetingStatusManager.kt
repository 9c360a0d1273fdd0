/*
 * Wraps any status manager by delegation and provides one lazily created manager per meeting type.
 * getManger resolves ZOOM, KETIANYUN and MOCK and returns null otherwise; the two clear functions
 * fan out to all three, so calling them builds any manager not yet created.
 */
package com.selnotro.atwork.modules.meeting.manager

class MeetingStatusManager(manger: IMeetingStatusManager) : IMeetingStatusManager by manger

val mockMeetingStatusManager: IMeetingStatusManager by lazy {
    MockMeetingStatusManager()
}

val zoomMeetingStatusManager: IMeetingStatusManager by lazy {
    ZoomMeetingStatusManager()
}

val ketianyunMeetingStatusManager: IMeetingStatusManager by lazy {
    KetianyunMeetingStatusManager()
}

fun getManger(type: MeetingType): IMeetingStatusManager? = when(type) {
    MeetingType.ZOOM -> zoomMeetingStatusManager
    MeetingType.KETIANYUN -> ketianyunMeetingStatusManager
    MeetingType.MOCK -> mockMeetingStatusManager
    else -> null
}

fun clearMeetingStatusQueryRemoteStatusData(meetingId: String) {
    getManger(MeetingType.ZOOM)?.removeMeetingStatusQueryRemoteStatusData(meetingId)
    getManger(MeetingType.MOCK)?.removeMeetingStatusQueryRemoteStatusData(meetingId)
    getManger(MeetingType.KETIANYUN)?.removeMeetingStatusQueryRemoteStatusData(meetingId)
}

/**
 * Each manager's clear decides what survives; the base version keeps queries still in progress.
 */
fun clearMeetingNoProcessStatusQueryRemoteStatusData() {
    getManger(MeetingType.ZOOM)?.clear()
    getManger(MeetingType.MOCK)?.clear()
    getManger(MeetingType.KETIANYUN)?.clear()
}
