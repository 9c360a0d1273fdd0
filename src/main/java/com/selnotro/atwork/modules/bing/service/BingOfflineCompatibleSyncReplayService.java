/*
 * A singleton BingReplayService whose getReplayBingPool override returns its own insertion-ordered
 * map of chat post messages. This keeps messages for offline-compatible replay separate from the
 * load-more pool.
 */
package com.selnotro.atwork.modules.bing.service;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;

/**
 * bing 离线兼容同步回放
 */
public class BingOfflineCompatibleSyncReplayService extends BingReplayService {

    private static volatile BingOfflineCompatibleSyncReplayService sInstance;

    private static final Object sLock = new Object();

    /**
     * Created lazily; the null check is repeated inside sLock so that concurrent first calls build
     * only one instance.
     */
    public static BingOfflineCompatibleSyncReplayService getInstance() {
        if(null == sInstance) {
            synchronized (sLock) {
                if(null == sInstance) {
                    sInstance = new BingOfflineCompatibleSyncReplayService();
                }
            }
        }

        return sInstance;
    }



    private LinkedHashMap<String, ChatPostMessage> mSyncReplayBingPool = new LinkedHashMap<>();







    @Override
    protected LinkedHashMap<String, ChatPostMessage> getReplayBingPool() {
        return mSyncReplayBingPool;
    }
}
