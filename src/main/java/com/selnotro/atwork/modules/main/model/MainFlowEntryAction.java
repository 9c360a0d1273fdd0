package com.selnotro.atwork.modules.main.model;

/**
 * What an entry of the main screen does when tapped (MainFabPopupHelper.handleItemClick).
 */
public enum MainFlowEntryAction {
    VOIP_CALL,
    MEETING_CALL,
    ADD_FRIEND,
    SCAN_QR_CODE,
    NEW_BING,
    CONTACT,
    NEW_DISCUSSION_CHAT,
    APPLY_TO_JOIN_ORG,
    CREATE_NEW_ORG,
    CALENDAR,
    ASSIGNMENT,
    ROBOT,
    SEARCH,
    POP_MORE
}
