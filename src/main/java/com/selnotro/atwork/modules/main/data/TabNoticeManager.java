package com.selnotro.atwork.modules.main.data;

/**
 * Unread notices of the main tabs. It holds none, so clear has nothing to drop.
 */
public class TabNoticeManager {

    private static final TabNoticeManager sInstance = new TabNoticeManager();

    public static TabNoticeManager getInstance() {
        return sInstance;
    }

    public void clear() {
    }
}
