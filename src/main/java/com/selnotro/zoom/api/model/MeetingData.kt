package com.selnotro.zoom.api.model

/**
 * A meeting as the meeting notice shows it: started, or reserved to start.
 */
class MeetingData(var meetingId: String = "", var startTime: Long = 0, var reserveStartTime: Long = 0)
