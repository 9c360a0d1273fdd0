/*
 * Orders zoom join history newest first: compareValuesBy receives right before left, which
 * reverses the natural joinTime order, so 200 sorts ahead of 100.
 */
package com.selnotro.atwork.infrastructure.manager.zoom

import com.selnotro.atwork.infrastructure.model.zoom.ZoomJoinMeetingHistoryDataItem

import java.util.Comparator

class JoinTimeDescendingComparator: Comparator<ZoomJoinMeetingHistoryDataItem> {

    override fun compare(left: ZoomJoinMeetingHistoryDataItem, right: ZoomJoinMeetingHistoryDataItem): Int {
        return compareValuesBy(right, left) {
            it.joinTime
        }
    }
}
