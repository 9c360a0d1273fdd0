package com.selnotro.zoom.api.model

//即刻会议
const val IMMEDIATELY_MEETING_TYPE     = 1
//预约会议
const val RESERVATION_MEETING_TYPE     = 2
//默认会议参与人
const val DEFAULT_CAPACITY             = 10
