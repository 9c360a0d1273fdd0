package com.selnotro.atwork.modules.contact.manager

import com.selnotro.atwork.infrastructure.model.ShowListItem

/**
 * Orders the contacts of the simple contact list: starred ones, then friends, first.
 */
object ContactSimpleModeManager {

    /**
     * 2 for a starred contact, 1 for a friend, both add up; 0 for any other.
     */
    fun getRelationShipWeight(item: ShowListItem, starUserList: List<ShowListItem>, friendUserList: List<ShowListItem>): Int {
        val starWeight = if (starUserList.any { it.id == item.id }) 2 else 0
        val friendWeight = if (friendUserList.any { it.id == item.id }) 1 else 0
        return starWeight + friendWeight
    }
}
