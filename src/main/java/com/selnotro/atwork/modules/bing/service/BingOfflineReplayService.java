/*
 * Singleton replay service that supplies its own insertion-ordered pool, so bings queued here are
 * replayed by the base class apart from the pools of other subclasses.
 */
package com.selnotro.atwork.modules.bing.service;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;

public class BingOfflineReplayService extends BingReplayService{

    private static volatile BingOfflineReplayService sInstance;
    private static final Object sLock = new Object();

    /**
     * Insertion order decides which entry replay treats as the last; re-adding an existing
     * deliveryId replaces the message but keeps its original position.
     */
    private LinkedHashMap<String, ChatPostMessage> mOfflineReplayBingPool = new LinkedHashMap<>();

    public static BingOfflineReplayService getInstance() {
        if(null == sInstance) {
            synchronized (sLock) {
                if(null == sInstance) {
                    sInstance = new BingOfflineReplayService();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected LinkedHashMap<String, ChatPostMessage> getReplayBingPool() {
        return mOfflineReplayBingPool;
    }
}
