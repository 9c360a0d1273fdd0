/*
 * Holds one process-wide LruCache of users keyed by user id, limited to mMaxMemory / 10 entries.
 * getUserCache returns null on a miss.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.atwork.infrastructure.model.user.User;

public class UserCache extends BaseCache {

    private static UserCache sInstance = new UserCache();

    private LruCache<String, User> mCache;

    private UserCache() {
        mCache = new LruCache<>(mMaxMemory / 10);
    }

    public static UserCache getInstance() {
        return sInstance;
    }

    public User getUserCache(String userId) {
        return mCache.get(userId);
    }
}
