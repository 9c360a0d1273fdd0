package com.selnotro.zoom.api.model

/**
 * A meeting as the meeting notice shows it: started, or reserved to start.
 */
class MeetingData(
    var meetingId: String = "",
    var meetingType: Int = 0,
    var meetingNo: String? = null,
    var meetingName: String? = null,
    var organizerId: String? = null,
    var organizerName: String? = null,
    var status: String? = null,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var reserveStartTime: Long = 0,
    var reserveEndTime: Long = 0
)
