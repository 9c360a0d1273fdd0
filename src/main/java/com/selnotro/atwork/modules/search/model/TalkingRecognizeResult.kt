package com.selnotro.atwork.modules.search.model

/**
 * Text recognised from speech; isLast on the final text, needClear when it replaces what the box holds.
 */
class TalkingRecognizeResult(val isLast: Boolean, val result: String, val needClear: Boolean)
