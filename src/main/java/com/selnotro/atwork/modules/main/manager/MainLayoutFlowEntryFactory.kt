/*
 * Decides which shortcut entries the main screen shows in each area and turns the chosen actions
 * into display items. mainLayoutFlowRelationShip holds each area's candidate actions in a fixed
 * order. Each createMainFlow function filters one area's candidates through isLegal and trims them
 * or removes entries that other areas already show. createMainFlowEntryItemData then maps the
 * result through produce. The chat-list popup is built last: it calls the above-chat-list and
 * title-bar functions and drops whatever they show, so an enabled action left out of the
 * above-chat row still appears in the popup.
 */
@file:JvmName("MainLayoutFlowEntryFactory")

package com.selnotro.atwork.modules.main.manager

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.extension.subListSafely
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainFlowLayout
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.w6s.ctxApp

/**
 * Candidate order for the row above the chat list. createMainFlowAboveChatList keeps the first
 * legal entries up to the area's item count, so earlier entries win when space runs out. The same
 * list is appended to the chat-list popup, so entries cut from the row can still be reached there.
 */
val layoutFlowAboveChatListList = arrayListOf(
    MainFlowEntryAction.CALENDAR,
    MainFlowEntryAction.ASSIGNMENT,
    MainFlowEntryAction.NEW_BING,
    MainFlowEntryAction.MEETING_CALL,
    MainFlowEntryAction.ROBOT,
    MainFlowEntryAction.VOIP_CALL,
)

// 入口 flow 布局关系
val mainLayoutFlowRelationShip = linkedMapOf<MainFlowLayout, List<MainFlowEntryAction>?>().apply {
    put(MainFlowLayout.ABOVE_CHAT_LIST, layoutFlowAboveChatListList)
    // Computed once, when this file's properties are first initialized, so a later change in
    // CustomerHelper.isRealHcbm does not update this map value. createMainFlowInTitleBar instead
    // calls getFlowEntryActionSearchBar again on every call.
    put(MainFlowLayout.SEARCH_BAR, getFlowEntryActionSearchBar() )
    put(MainFlowLayout.IN_TITLE_BAR, arrayListOf(MainFlowEntryAction.CONTACT, MainFlowEntryAction.POP_MORE, MainFlowEntryAction.SEARCH))
    put(MainFlowLayout.IN_CHAT_LIST_POPUP_MORE, arrayListOf<MainFlowEntryAction>().apply {
        add(MainFlowEntryAction.NEW_DISCUSSION_CHAT)
        add(MainFlowEntryAction.ADD_FRIEND)
        add(MainFlowEntryAction.SCAN_QR_CODE)
        // Appending the above-chat-list candidates lets the popup act as overflow:
        // createMainFlowInChatListPopMore removes those actually placed above the list and keeps
        // the rest.
        addAll(layoutFlowAboveChatListList)
    })
    put(MainFlowLayout.IN_CONTACT_LIST_POPUP_MORE, arrayListOf(MainFlowEntryAction.APPLY_TO_JOIN_ORG, MainFlowEntryAction.CREATE_NEW_ORG, MainFlowEntryAction.NEW_DISCUSSION_CHAT, MainFlowEntryAction.ADD_FRIEND))
}

/**
 * Returns a single SEARCH entry when CustomerHelper.isRealHcbm holds for the application context;
 * otherwise it returns null, meaning the search bar gets no entries.
 */
fun getFlowEntryActionSearchBar(): List<MainFlowEntryAction>? {
    if (CustomerHelper.isRealHcbm(ctxApp)) {
      return  arrayListOf(MainFlowEntryAction.SEARCH)
    }

    return null
}

/**
 * Invokes the provider, such as one of the createMainFlow functions, and converts each action with
 * produce. Actions for which produce returns null, such as ASSIGNMENT, are dropped. A null
 * provider result gives null rather than an empty list.
 */
fun createMainFlowEntryItemData(actionProvider: () -> List<MainFlowEntryAction>?): List<MainFlowEntryItem>? {
    return actionProvider()?.mapNotNull { produce(it)}
}

fun createMainFlowAboveChatList(): List<MainFlowEntryAction>? {

    // A missing map entry returns null at once; otherwise only the actions that pass isLegal
    // remain, in candidate order.
    val aboveChatListActionList = mainLayoutFlowRelationShip[MainFlowLayout.ABOVE_CHAT_LIST]?.filter {
        isLegal(it)
    } ?: return null

    // Cuts the legal actions to the area's item count. If itemCount is 3 and CALENDAR, NEW_BING,
    // MEETING_CALL and VOIP_CALL are legal, only the first three are kept.
    val actionOfIds = aboveChatListActionList.subListSafely(0, MainFlowLayout.ABOVE_CHAT_LIST.itemCount())

    // A row with a single entry is not shown. With only CALENDAR legal the size is 1, so null is
    // returned, and CALENDAR stays in the chat-list popup because nothing excludes it there. The
    // elvis operator binds tighter than the comparison, so a null list counts as size 0.
    return if (actionOfIds?.size ?: 0 > 1) {
        actionOfIds
    } else {
        null
    }

}

fun createMainFlowInTitleBar(): List<MainFlowEntryAction>? {

    val titleBarActionList = arrayListOf<MainFlowEntryAction>()

    // Entries already in the search bar are left out of the title bar. In the isRealHcbm case
    // SEARCH is removed, leaving CONTACT and POP_MORE before truncation to the title bar's item
    // count.
    val searchBarActionList = getFlowEntryActionSearchBar()
    searchBarActionList?.let {
        titleBarActionList.addAll(it)
    }

    return mainLayoutFlowRelationShip[MainFlowLayout.IN_TITLE_BAR]?.filter {
        isLegal(it) && !titleBarActionList.contains(it)
    }?.subListSafely(0, MainFlowLayout.IN_TITLE_BAR.itemCount())
}

/**
 * Calls the other two area functions under the same settings and excludes everything they return,
 * so the popup repeats none of their entries.
 */
fun createMainFlowInChatListPopMore(): List<MainFlowEntryAction>? {

    val popMoreActionList  = arrayListOf<MainFlowEntryAction>()

    // 要去布局除title 和 聊天list上层的两处入口
    createMainFlowAboveChatList()?.let { it ->
        popMoreActionList.addAll(it)
    }

    createMainFlowInTitleBar()?.let {
        popMoreActionList.addAll(it)
    }

    // No item-count cap applies here: every legal candidate not placed elsewhere is kept in listed
    // order. For example, the result is NEW_DISCUSSION_CHAT, ADD_FRIEND, then any above-chat
    // actions that were cut by the row limit or dropped because only one was legal.
    return mainLayoutFlowRelationShip[MainFlowLayout.IN_CHAT_LIST_POPUP_MORE]?.filter {
        isLegal(it) && !popMoreActionList.contains(it)
    }
}

fun createMainFlowInContactListPopMore(): List<MainFlowEntryAction>? {

    val removeList = arrayListOf<MainFlowEntryAction>()

    // removeList stays empty, so only isLegal decides which of the four candidates remain.
    return mainLayoutFlowRelationShip[MainFlowLayout.IN_CONTACT_LIST_POPUP_MORE]?.filter {
        isLegal(it) && !removeList.contains(it)
    }
}

/**
 * Gates each action on configuration, domain settings or per-user flags. Actions without a branch,
 * such as CONTACT, POP_MORE and SEARCH, fall to the else case and are always allowed.
 */
fun isLegal(action: MainFlowEntryAction): Boolean {
    return when (action) {
        MainFlowEntryAction.NEW_DISCUSSION_CHAT -> return AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry

        MainFlowEntryAction.ADD_FRIEND -> return AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isFriendItemInChat &&
                DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()

        MainFlowEntryAction.APPLY_TO_JOIN_ORG -> return DomainSettingsManager.getInstance().handleOrgApplyFeature()

        MainFlowEntryAction.CREATE_NEW_ORG -> return DomainSettingsManager.getInstance().handleOrgCreatePermission()

        // 需要移除的 入口
        MainFlowEntryAction.ASSIGNMENT, MainFlowEntryAction.SCAN_QR_CODE -> return false

        MainFlowEntryAction.MEETING_CALL -> return AtworkConfig.ZOOM_CONFIG.isUrlEnabled

        // This branch gives its value as the result of the when expression rather than through
        // return, which has the same effect because the whole when is returned.
        MainFlowEntryAction.CALENDAR -> AtworkConfig.CALENDAR_CONFIG.enable

        MainFlowEntryAction.NEW_BING -> return AtworkConfig.BING_ENTRY

        MainFlowEntryAction.VOIP_CALL -> return VoipHelper.isVoipEnable(ctxApp)

        MainFlowEntryAction.ROBOT -> {
            return isRobotLegal()
        }

        else -> true
    }
}

/**
 * The robot entry needs both personal robot flags for the application context and the domain's
 * voice assistant setting; if any one is false, the entry is hidden.
 */
private fun isRobotLegal(): Boolean {
    return PersonalShareInfo.getInstance().getOpenRobot(ctxApp)
            && PersonalShareInfo.getInstance().getOpenRobotClick(ctxApp)
            && DomainSettingsManager.getInstance().voiceAssistantEnabledEnable()
}


/**
 * Builds an action's display item from a title string, one drawable set as either the top or the
 * bottom resource, and an icon-font string. ASSIGNMENT yields no item, so callers must handle
 * null.
 */
fun produce(action: MainFlowEntryAction): MainFlowEntryItem? {
    val itemData =  when (action) {

         MainFlowEntryAction.VOIP_CALL -> {
             MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                 .setTitle(R.string.session_title_voip_meeting)
                 .setResBottomId(R.mipmap.icon_voip_conf)
                 .setIconfont(R.string.w6s_skin_icf_nav_av)
        }
        MainFlowEntryAction.CALENDAR -> {
            MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                .setTitle(R.string.calendar_schedule)
                .setResTopId(R.mipmap.icon_calendar_gray)
                .setIconfont(R.string.w6s_skin_icf_schedule_entry)
        }

        MainFlowEntryAction.ASSIGNMENT -> {
           null
        }
        MainFlowEntryAction.ROBOT -> {
            MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                .setTitle(R.string.common_robot)
                .setResTopId(R.mipmap.icon_robot_blue)
                .setIconfont(R.string.w6s_skin_icf_robot)
        }
        MainFlowEntryAction.SEARCH -> {
            MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                .setTitle(R.string.action_search)
                .setResTopId(R.mipmap.icon_search)
                .setIconfont(R.string.w6s_skin_c_secondary_text_icf_search)
        }
        MainFlowEntryAction.NEW_BING -> {
            MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                .setTitle(R.string.bing)
                .setResBottomId(R.mipmap.icon_start_bing)
                .setIconfont(R.string.w6s_skin_icf_common_entry_bing)
        }

        MainFlowEntryAction.NEW_DISCUSSION_CHAT -> {
            MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                .setTitle(R.string.more_create_discussion_chat)
                .setResBottomId(R.mipmap.icon_groupchat)
                .setIconfont(R.string.w6s_skin_icf_nav_create_group)
        }


        MainFlowEntryAction.MEETING_CALL -> {

            MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                .setTitle(R.string.video_meeting)
                .setResBottomId(R.mipmap.icon_pop_more_start_meeting)
                .setIconfont(R.string.w6s_skin_icf_nav_meeting)
        }


        MainFlowEntryAction.SCAN_QR_CODE -> {
            MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                .setTitle(R.string.qrcode)
                .setResBottomId(R.mipmap.icon_scan_qrcode_white)
                .setIconfont(R.string.w6s_skin_icf_nav_scan)
        }


        MainFlowEntryAction.CREATE_NEW_ORG -> {
            MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                .setTitle(R.string.create_organization)
                .setResBottomId(R.mipmap.icon_create_organization)
                .setIconfont(R.string.w6s_skin_icf_nav_join_org)
        }

        MainFlowEntryAction.APPLY_TO_JOIN_ORG -> {
            MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                .setTitle(R.string.apply_organization)
                .setResBottomId(R.mipmap.icon_apply_org)
                .setIconfont(R.string.w6s_skin_icf_nav_create_org)
        }
            MainFlowEntryAction.ADD_FRIEND -> {
                MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                    .setTitle(R.string.add_new_friend)
                    .setResBottomId(R.mipmap.icon_new_friend_pop)
                    .setIconfont(R.string.w6s_skin_icf_nav_add_friend)
        }
        // Unlike the other entries, CONTACT gets no icon font, only a bottom drawable.
        MainFlowEntryAction.CONTACT -> {
            MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                .setTitle(R.string.item_contact)
                .setResBottomId(R.mipmap.skin_icf_nav_link_ship)
        }
        MainFlowEntryAction.POP_MORE -> {
            MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(action)
                .setTitle(R.string.more)
                .setResBottomId(R.mipmap.skin_icf_nav_popup_more)
                .setIconfont(R.string.w6s_skin_icf_nav_popup_more)

        }
    }



    return itemData
}
