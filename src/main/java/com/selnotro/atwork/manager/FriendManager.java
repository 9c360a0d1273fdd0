package com.selnotro.atwork.manager;

/**
 * The login user's friends. It holds none in memory, so clear, called at logout, has nothing to drop.
 */
public class FriendManager {

    private static final FriendManager sInstance = new FriendManager();

    public static FriendManager getInstance() {
        return sInstance;
    }

    public void clear() {
    }
}
