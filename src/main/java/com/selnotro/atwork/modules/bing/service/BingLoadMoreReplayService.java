/*
 * A singleton replay service used for load-more. BingLoadMoreService adds fetched bings and their
 * replies through addOfflineBing, then calls replay(false). Its getReplayBingPool override returns
 * a private insertion-ordered map, kept separate from the pools of other BingReplayService
 * subclasses.
 */
package com.selnotro.atwork.modules.bing.service;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;

/**
 * 上拉加载时使用的回放服务
 */
public class BingLoadMoreReplayService extends BingReplayService {

    private LinkedHashMap<String, ChatPostMessage> mSyncReplayBingPool = new LinkedHashMap<>();


    private static volatile BingLoadMoreReplayService sInstance;

    private static final Object sLock = new Object();

    public static BingLoadMoreReplayService getInstance() {
        if(null == sInstance) {
            synchronized (sLock) {
                if(null == sInstance) {
                    sInstance = new BingLoadMoreReplayService();
                }
            }
        }

        return sInstance;
    }


    @Override
    protected LinkedHashMap<String, ChatPostMessage> getReplayBingPool() {
        return mSyncReplayBingPool;
    }
}
