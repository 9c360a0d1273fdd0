package com.selnotro.zoom.api.model

/**
 * The answer of a meeting call: whether it worked and its result code.
 */
class MeetingListenerComData(var resultBoolean: Boolean = false, var resultInt: Int = 0)
