package com.selnotro.atwork.modules.main.model;

/**
 * The places of the main screen that hold entries, with how many entries each shows.
 */
public enum MainFlowLayout {
    ABOVE_CHAT_LIST(4),
    SEARCH_BAR(1),
    IN_TITLE_BAR(3),
    IN_CHAT_LIST_POPUP_MORE(Integer.MAX_VALUE),
    IN_CONTACT_LIST_POPUP_MORE(Integer.MAX_VALUE);

    private final int mItemCount;

    MainFlowLayout(int itemCount) {
        mItemCount = itemCount;
    }

    public int itemCount() {
        return mItemCount;
    }
}
