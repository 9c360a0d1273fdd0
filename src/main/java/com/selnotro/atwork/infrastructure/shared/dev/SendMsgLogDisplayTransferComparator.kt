/*
 * Orders SendMsgItemLogData records in ascending order of their speed's sort value.
 */
package com.selnotro.atwork.infrastructure.shared.dev

import java.util.Comparator

import kotlin.comparisons.compareValues

class SendMsgLogDisplayTransferComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Precondition: every element must be a SendMsgItemLogData, or this cast throws
        // ClassCastException.
        val speed1 = (o1 as SendMsgItemLogData).speed.sortValue()
        val speed2 = (o2 as SendMsgItemLogData).speed.sortValue()
        return compareValues(speed1, speed2)
    }

}
