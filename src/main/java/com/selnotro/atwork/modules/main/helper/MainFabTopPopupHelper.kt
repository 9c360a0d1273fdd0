package com.selnotro.atwork.modules.main.helper

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.selnotro.atwork.modules.main.manager.createMainFlowEntryItemData
import com.selnotro.atwork.modules.main.manager.createMainFlowInChatListPopMore
import com.selnotro.atwork.modules.main.manager.createMainFlowInContactListPopMore
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainParentLayout

/**
 * The "more" popup of the title bar: the entries of the page that are shown nowhere else.
 */
object MainFabTopPopupHelper {

    @JvmStatic
    fun createChatListPopup(anchorView: View) {
        pop(anchorView, createMainFlowEntryItemData { createMainFlowInChatListPopMore() }, MainParentLayout.IN_CHAT_LIST)
    }

    @JvmStatic
    fun createContactListPopup(anchorView: View) {
        pop(anchorView, createMainFlowEntryItemData { createMainFlowInContactListPopMore() }, MainParentLayout.IN_CONTACT_LIST)
    }

    private fun pop(anchorView: View, items: List<MainFlowEntryItem>?, parentLayout: MainParentLayout) {
        if (items.isNullOrEmpty()) return
        val popupMenu = PopupMenu(anchorView.context, anchorView)
        items.forEachIndexed { index, item -> popupMenu.menu.add(0, index, index, item.title) }
        popupMenu.setOnMenuItemClickListener {
            handleItemClick(anchorView.context as Activity, items[it.itemId].mainFlowEntryAction, parentLayout, anchorView)
            true
        }
        popupMenu.show()
    }
}
