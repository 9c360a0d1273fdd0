package com.selnotro.zoom.api.model

/**
 * The result of a meeting call: whether it went through, and its result code.
 */
class MeetingListenerComData(var resultBoolean: Boolean = false, var resultInt: Int = 0)
