package com.selnotro.atwork.manager;

/**
 * The login user's friends. Nothing in this tree keeps friends in memory yet, so logout has nothing to clear.
 */
public class FriendManager {

    private static final FriendManager sInstance = new FriendManager();

    public static FriendManager getInstance() {
        return sInstance;
    }

    public void clear() {
    }
}
