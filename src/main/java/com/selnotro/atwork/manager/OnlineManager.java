/*
 * Keeps, in memory only, the ids of users marked online on this device, in a concurrent set so
 * updates and checks may come from different threads. Null ids are ignored on write and read as
 * offline. checkOnlineList filters a list against the set and calls the listener synchronously on
 * the caller's thread, keeping the input order.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户在线状态管理: keeps the online state of the users known to this device.
 */
public class OnlineManager {

    private static final OnlineManager sInstance = new OnlineManager();

    private final Set<String> mOnlineUserIdSet = ConcurrentHashMap.newKeySet();

    public static OnlineManager getInstance() {
        return sInstance;
    }

    public void setOnlineStatus(String userId, boolean online) {
        // A null would throw from the concurrent key set, so it is dropped here.
        if (null == userId) {
            return;
        }
        if (online) {
            mOnlineUserIdSet.add(userId);
        } else {
            mOnlineUserIdSet.remove(userId);
        }
    }

    public boolean isOnline(String userId) {
        return null != userId && mOnlineUserIdSet.contains(userId);
    }

    /**
     * Hands the ids of the given users that are online to the listener.
     */
    public void checkOnlineList(Context context, List<String> userIdList, OnOnlineListener listener) {
        List<String> onlineList = new ArrayList<>();
        // Null ids in the list are skipped by isOnline, and duplicates that are online are handed
        // on twice.
        for (String userId : userIdList) {
            if (isOnline(userId)) {
                onlineList.add(userId);
            }
        }
        listener.onOnlineList(onlineList);
    }

    public interface OnOnlineListener {
        void onOnlineList(List<String> onlineUserIdList);
    }
}
