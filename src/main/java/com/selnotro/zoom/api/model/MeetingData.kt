package com.selnotro.zoom.api.model

/**
 * A meeting of the user as the meeting notices see it: when it started or is booked to start.
 */
class MeetingData(var startTime: Long = 0, var reserveStartTime: Long = 0)
