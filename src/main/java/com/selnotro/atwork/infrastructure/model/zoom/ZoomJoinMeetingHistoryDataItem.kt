package com.selnotro.atwork.infrastructure.model.zoom

/**
 * A meeting the user joined, and when.
 */
class ZoomJoinMeetingHistoryDataItem(var meetingNo: String? = null, var joinTime: Long = 0)
