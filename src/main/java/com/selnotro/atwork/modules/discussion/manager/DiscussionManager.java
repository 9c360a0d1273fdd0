package com.selnotro.atwork.modules.discussion.manager;

/**
 * Group chats (discussions). queryDiscussion/queryDiscussionSync wait on the Discussion model; nothing is cached yet, so clear has nothing to drop.
 */
public class DiscussionManager {

    private static final DiscussionManager sInstance = new DiscussionManager();

    public static DiscussionManager getInstance() {
        return sInstance;
    }

    public void clear() {
    }
}
