package com.selnotro.atwork.infrastructure.shared.dev

/**
 * Speed buckets of sent messages, shown fastest first.
 */
enum class SendMsgSpeed {
    FAST,
    NORMAL,
    SLOW;

    fun sortValue(): Int = ordinal
}
