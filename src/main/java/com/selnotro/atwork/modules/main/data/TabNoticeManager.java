package com.selnotro.atwork.modules.main.data;

/**
 * Unread notices of the main tabs. Nothing in the tree records them here yet, so clear has nothing to drop.
 */
public class TabNoticeManager {

    private static final TabNoticeManager sInstance = new TabNoticeManager();

    public static TabNoticeManager getInstance() {
        return sInstance;
    }

    public void clear() {
    }
}
