/*
 * Builds the action entries for the main screen's popup menus on the chat list and the contact
 * list, and carries out whichever entry the user taps. Each builder returns a new list of
 * MainFlowEntryItem, filtered by AtworkConfig flags and DomainSettingsManager checks, and the
 * order of the add calls is the order of the list. handleItemClick takes a MainFlowEntryAction
 * plus an optional layout and anchor view, and from these starts a screen, opens a web page, runs
 * a search or opens the top popup. The file holds no state of its own, and JvmName lets Java
 * callers reach these functions through the class name MainFabPopupHelper.
 */
@file:JvmName("MainFabPopupHelper")

package com.selnotro.atwork.modules.main.helper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.manager.BingManager
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.bing.activity.BingListActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.contact.activity.ContactActivity
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.helper.extension.handleNewDiscussionChat
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.modules.robot.activity.RobotActivity
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ZoomHelper
import com.w6s.ctxApp

/**
 * Returns a new list on every call, so callers may change it freely. Only the QR scan entry is
 * added without a check, so the list never comes back empty. For example, with VoIP, Zoom,
 * friends, contact and discussion all off but Bing on, the result is [SCAN_QR_CODE, NEW_BING].
 */
fun createChatListPopupData(): MutableList<MainFlowEntryItem> {
    return mutableListOf<MainFlowEntryItem>().apply {
        // The VoIP entry depends on the application context, not on any activity, so the list can
        // be built before a screen exists.
        if (VoipHelper.isVoipEnable(ctxApp)) {
            add(MainFlowEntryItem.newInstance().apply {
                setMainFabBottomAction(MainFlowEntryAction.VOIP_CALL)
                setTitle(R.string.session_title_voip_meeting)
                setResBottomId(R.mipmap.icon_voip_conf)
                setIconfont(R.string.w6s_skin_icf_nav_av)

            })
        }

        // The meeting entry is controlled by Zoom's isUrlEnabled flag alone, with no
        // domain-settings check.
        if (AtworkConfig.ZOOM_CONFIG.isUrlEnabled) {
            add(MainFlowEntryItem.newInstance().apply {
                setMainFabBottomAction(MainFlowEntryAction.MEETING_CALL)
                setTitle(R.string.video_meeting)
                setResBottomId(R.mipmap.icon_pop_more_start_meeting)
                setIconfont(R.string.w6s_skin_icf_nav_meeting)

            })
        }

        // Both the static config flag and the domain setting must be true; either one alone is not
        // enough to show the friend entry.
        if (AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isFriendItemInChat && DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {
            add(MainFlowEntryItem.newInstance().apply {
                setMainFabBottomAction(MainFlowEntryAction.ADD_FRIEND)
                setTitle(R.string.add_new_friend)
                setResBottomId(R.mipmap.icon_new_friend_pop)
                setIconfont(R.string.w6s_skin_icf_nav_add_friend)
            })
        }

        add(MainFlowEntryItem.newInstance().apply {
            setMainFabBottomAction(MainFlowEntryAction.SCAN_QR_CODE)
            setTitle(R.string.qrcode)
            setResBottomId(R.mipmap.icon_scan_qrcode_white)
            setIconfont(R.string.w6s_skin_icf_nav_scan)
        })

        // Bing is left out when CustomerHelper.isHcbm returns true, even if BING_ENTRY is on.
        if (AtworkConfig.BING_ENTRY && !CustomerHelper.isHcbm(ctxApp)) {
            add(MainFlowEntryItem.newInstance().apply {
                setMainFabBottomAction(MainFlowEntryAction.NEW_BING)
                setTitle(R.string.message_bing)
                setResBottomId(R.mipmap.icon_start_bing)
                setIconfont(R.string.w6s_skin_icf_nav_bing)
            })
        }
        if (AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isContactItemInChat) {
            // Unlike the other entries, this one sets only the bottom image resource and no
            // iconfont string.
            add(MainFlowEntryItem.newInstance().apply {
                setMainFabBottomAction(MainFlowEntryAction.CONTACT)
                setTitle(R.string.item_contact)
                setResBottomId(R.mipmap.icon_contact_white)
            })
        }

        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            add(MainFlowEntryItem.newInstance().apply {
                setMainFabBottomAction(MainFlowEntryAction.NEW_DISCUSSION_CHAT)
                setTitle(R.string.more_create_discussion_chat)
                setResBottomId(R.mipmap.icon_groupchat)
                setIconfont(R.string.w6s_skin_icf_nav_create_group)
            })
        }
    }
}


/**
 * The contact-list counterpart has no unconditional entry, so it returns an empty list when every
 * check fails.
 */
fun createContactListPopupData(): MutableList<MainFlowEntryItem> {
    return mutableListOf<MainFlowEntryItem>().apply {
        if (DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
            add(MainFlowEntryItem.newInstance().apply {
                setMainFabBottomAction(MainFlowEntryAction.APPLY_TO_JOIN_ORG)
                setTitle(R.string.apply_organization)
                setResBottomId(R.mipmap.icon_apply_org)
                setIconfont(R.string.w6s_skin_icf_nav_create_org)
            })
        }
        if (DomainSettingsManager.getInstance().handleOrgCreatePermission()) {
            add(MainFlowEntryItem.newInstance().apply {
                setMainFabBottomAction(MainFlowEntryAction.CREATE_NEW_ORG)
                setTitle(R.string.create_organization)
                setResBottomId(R.mipmap.icon_create_organization)
                setIconfont(R.string.w6s_skin_icf_nav_join_org)
            })
        }

        // Reuses the isFriendItemInChat flag that the chat-list builder also checks, so one flag
        // controls the friend entry in both popups.
        if (AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isFriendItemInChat && DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {
            add(MainFlowEntryItem.newInstance().apply {
                setMainFabBottomAction(MainFlowEntryAction.ADD_FRIEND)
                setTitle(R.string.add_new_friend)
                setResBottomId(R.mipmap.icon_new_friend_pop)
                setIconfont(R.string.w6s_skin_icf_nav_add_friend)
            })
        }

        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            add(MainFlowEntryItem.newInstance().apply {
                setMainFabBottomAction(MainFlowEntryAction.NEW_DISCUSSION_CHAT)
                setTitle(R.string.more_create_discussion_chat)
                setResBottomId(R.mipmap.icon_groupchat)
                setIconfont(R.string.w6s_skin_icf_nav_create_group)
            })
        }
    }
}


/**
 * JvmOverloads generates Java overloads that leave out the trailing defaulted parameters. A null
 * action does nothing, and an action with no branch below falls into the empty else branch and is
 * ignored.
 */
@JvmOverloads
fun handleItemClick(activity: Activity, flowEntryAction: MainFlowEntryAction?, handleFlowLayout: MainParentLayout? = null, anchorView: View? = null) {
    flowEntryAction?.run {

        when (flowEntryAction) {
            MainFlowEntryAction.NEW_DISCUSSION_CHAT -> {
                activity.handleNewDiscussionChat()
            }
            MainFlowEntryAction.VOIP_CALL -> {
                handleMorePopClickStartVoip(activity)
            }

            // The meeting call runs only when the activity is a FragmentActivity; for any other
            // Activity the tap does nothing.
            MainFlowEntryAction.MEETING_CALL -> {
                (activity as? FragmentActivity)?.let {
                    ZoomHelper.jumpToMeeting(it)
                }
            }
            MainFlowEntryAction.SCAN_QR_CODE -> {
                onQRClick(activity)
            }
            MainFlowEntryAction.CREATE_NEW_ORG -> {
                // When REGISTER_H5 is on, the web page replaces the native screen, and the return
                // stops the native intent below from also being started.
                if (AtworkConfig.REGISTER_H5) {
                    WebViewControlAction.newAction().apply {
                        setUrl(UrlConstantManager.getInstance().newOrgUrl)
                        setTitle(activity.getString(R.string.create_organization))
                        setNeedShare(false)
                    }.also {
                        activity.startActivity(WebViewActivity.getIntent(activity, it))
                    }
                    return
                }

                val intent = Intent(activity, AddOrCreateOrganizationActivity::class.java)
                val bundle = Bundle()
                // The ACTION_TYPE extra selects create mode here; the apply branch passes
                // ACTION_ADD_TYPE instead to the same activity.
                bundle.putString("ACTION_TYPE", "ACTION_CREATE_TYPE")
                intent.putExtras(bundle)
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }
            MainFlowEntryAction.APPLY_TO_JOIN_ORG -> {
                // Same H5-or-native split as CREATE_NEW_ORG, but with the search-orgs URL and the
                // add-type extra.
                if (AtworkConfig.REGISTER_H5) {
                    WebViewControlAction.newAction().apply {
                        setUrl(UrlConstantManager.getInstance().searchOrgsUrl)
                        setTitle(activity.getString(R.string.apply_organization))
                        setNeedShare(false)
                    }.also {
                        activity.startActivity(WebViewActivity.getIntent(activity, it))
                    }
                    return
                }
                val intent = Intent(activity, AddOrCreateOrganizationActivity::class.java)
                val bundle = Bundle()
                bundle.putString("ACTION_TYPE", "ACTION_ADD_TYPE")
                intent.putExtras(bundle)
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }

            MainFlowEntryAction.ADD_FRIEND -> {
                // Adding a friend always goes through the web page, whatever REGISTER_H5 is set
                // to.
                WebViewControlAction.newAction().apply {
                    setUrl(UrlConstantManager.getInstance().searchFriendsWebUrl)
                    setTitle(activity.getString(R.string.add_new_friend))
                    setNeedShare(false)
                }.also {
                    activity.startActivity(WebViewActivity.getIntent(activity, it))
                }
            }

            MainFlowEntryAction.NEW_BING -> {
                // The Bing list opens only after the unread count query calls back, so it may
                // appear with a delay. If onSuccess is never called, no screen opens, since only
                // onSuccess is overridden here.
                BingManager.getInstance().queryTotallyUnreadCount(object : BaseQueryListener<Int> {
                    override fun onSuccess(count: Int) {
                        // For example, a count of 3 opens the list with hasBingUnRead true, while
                        // 0 opens it with false.
                        val hasBingUnRead = count > 0
                        val intent = BingListActivity.getIntent(activity, hasBingUnRead)
                        activity.startActivity(intent)
                    }
                })
            }
            MainFlowEntryAction.CONTACT -> {
                activity.startActivity(ContactActivity.getIntent(activity))
            }
            MainFlowEntryAction.CALENDAR -> {
                // The red-dot check needs an UnreadTextBehindIconView as the anchor; the calendar
                // screen opens whether or not that check runs.
                if (null != anchorView && anchorView is UnreadTextBehindIconView) {
                    CalendarDataManager.getInstance().checkRedDot(activity, anchorView)
                }

                activity.startActivity(CalendarActivity.getIntent(activity))
            }
            MainFlowEntryAction.ROBOT -> {
                val intent = Intent()
                intent.setClass(activity, RobotActivity::class.java)
                activity.startActivity(intent)
            }
            MainFlowEntryAction.SEARCH -> {
                // Search scope depends on which list the tap came from. A null or other layout
                // runs no search.
                if (MainParentLayout.IN_CHAT_LIST == handleFlowLayout) {
                    routeSearchInChatList(activity)
                } else if (MainParentLayout.IN_CONTACT_LIST == handleFlowLayout) {
                    routeSearchInContactList(activity)
                }
            }
            MainFlowEntryAction.POP_MORE -> {
                // POP_MORE needs an anchor view to show the popup, so without one nothing is
                // shown; the layout then picks the chat or contact popup.
                if (anchorView != null) {
                    if (MainParentLayout.IN_CHAT_LIST == handleFlowLayout) {
                        MainFabTopPopupHelper.createChatListPopup(anchorView)
                    } else if (MainParentLayout.IN_CONTACT_LIST == handleFlowLayout) {
                        MainFabTopPopupHelper.createContactListPopup(anchorView)
                    }
                }
            }
            else -> {

            }
        }

    }
}

/**
 * Runs only when the activity is a MainActivity, since search is a MainActivity method; otherwise
 * the call does nothing. The order of the adds sets the order of the scopes. With discussion on,
 * app search off and the file assistant off, the scopes are USER, DISCUSSION, DEPARTMENT,
 * MESSAGES, BING.
 */
private fun routeSearchInChatList(activity: Activity) {
    if (activity is MainActivity) {
        val searchList: MutableList<SearchContent> = mutableListOf<SearchContent>()
        searchList.add(SearchContent.SEARCH_USER)
        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            searchList.add(SearchContent.SEARCH_DISCUSSION)
        }
        searchList.add(SearchContent.SEARCH_DEPARTMENT)
        if (AtworkConfig.APP_CONFIG.isNeedAppInSearch) {
            searchList.add(SearchContent.SEARCH_APP)
        }
        searchList.add(SearchContent.SEARCH_MESSAGES)
        searchList.add(SearchContent.SEARCH_BING)
        if (DomainSettingsManager.getInstance().handleFileAssistantEnable()) {
            searchList.add(SearchContent.SEARCH_DEVICE)
        }
        activity.search(*searchList.toTypedArray())
    }
}

/**
 * Narrower than the chat-list search: it never adds app, message or Bing scopes. For example, with
 * discussion off and the file assistant on, it gives USER, DEPARTMENT, DEVICE.
 */
private fun routeSearchInContactList(activity: Activity) {
    if (activity is MainActivity) {
        val searchList: MutableList<SearchContent> = mutableListOf<SearchContent>()
        searchList.add(SearchContent.SEARCH_USER)
        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            searchList.add(SearchContent.SEARCH_DISCUSSION)
        }
        searchList.add(SearchContent.SEARCH_DEPARTMENT)

        if (DomainSettingsManager.getInstance().handleFileAssistantEnable()) {
            searchList.add(SearchContent.SEARCH_DEVICE)
        }

        activity.search(*searchList.toTypedArray())
    }
}


/**
 * The VoIP entry opens the call history screen rather than starting a call.
 */
fun handleMorePopClickStartVoip(activity: Activity) {
    activity.startActivity(VoipHistoryActivity.getIntent(activity))
}

fun onQRClick(activity: Activity) {
    // While a VoIP call is in progress the scanner stays closed: a toast is shown and the function
    // returns before any camera permission request.
    if (VoipHelper.isHandlingVoipCall()) {
        AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
        return
    }

    // Asks for the camera only if it is not yet granted. On grant the scanner opens; on denial the
    // alert receives the name of the denied permission so it can point the user to settings.
    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
            arrayOf(Manifest.permission.CAMERA), object : PermissionsResultAction() {
        override fun onGranted() {
            val intent = QrcodeScanActivity.getIntent(activity)
            activity.startActivity(intent)
        }

        override fun onDenied(permission: String) {
            AtworkUtil.popAuthSettingAlert(activity, permission)
        }
    })
}
