/*
 * Keeps pinned messages per conversation target in one process-wide in-memory LRU cache, each
 * target mapping to a list held newest-pin-first once entries are merged. Callers either replace a
 * target's list with setPinMessagesCache or merge into it with addPinMessagesToCache, then look up
 * or remove single messages by msgId. Stored lists are the caller's own list objects and are
 * edited in place, so the list returned by getPinMessageCache is the one later calls change.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;
import com.selnotro.atwork.infrastructure.utils.ListUtil;

import java.util.Collections;
import java.util.List;

public class PinCache extends BaseCache {

    private static PinCache sInstance = new PinCache();


    /**
     * 存储置顶消息的key: targetId
     */
    private LruCache<String, List<PinMessageData>> mPinMessageCache;


    private PinCache() {
        // sizeOf is not overridden, so each targetId counts as one unit and the cap is mMaxMemory
        // / 10 entries, not bytes.
        mPinMessageCache = new LruCache<>(mMaxMemory / 10);;
    }

    public static PinCache getInstance() {
        return sInstance;
    }

    public void clear() {
        mPinMessageCache.evictAll();
    }

    public List<PinMessageData> getPinMessageCache(String targetId) {
        return mPinMessageCache.get(targetId);
    }

    public void setPinMessagesCache(String targetId, List<PinMessageData> pinMessageData){
        mPinMessageCache.put(targetId, pinMessageData);
    }

    public void addPinMessagesToCache(String targetId, List<PinMessageData> pinMessageData) {
        // When nothing or an empty list is cached, the given list is stored as is, with no
        // duplicate check or sorting.
        if(ListUtil.isEmpty(mPinMessageCache.get(targetId))){
            mPinMessageCache.put(targetId, pinMessageData);
        } else {
            List<PinMessageData> pinMessageDataList = mPinMessageCache.get(targetId);
            for (PinMessageData item: pinMessageData) {
                // Duplicates are found with equals on PinMessageData.
                if(pinMessageDataList.contains(item)){
                    continue;
                }

                pinMessageDataList.add(item);
            }

            // 按置顶时间倒序
            Collections.sort(pinMessageDataList, (o1, o2) -> {
                if (o2.pinTime > o1.pinTime) {
                    return 1;
                } else if (o2.pinTime < o1.pinTime) {
                    return -1;
                } else {
                    return 0;
                }
            });

            // The list is already edited in place; putting it again marks the entry as most
            // recently used.
            mPinMessageCache.put(targetId, pinMessageDataList);
        }
    }

    public PinMessageData getPinMessageCache(String targetId, String msgId) {
        List<PinMessageData> pinMessageDataList = getPinMessageCache(targetId);

        if(null == pinMessageDataList){
            return null;
        }

        for(PinMessageData item : pinMessageDataList){
            // msgId must be non-null; the first match is returned.
            if(msgId.equals(item.msgId)){
                return item;
            }
        }
        return null;
    }

    public void removePinMessageCache(String targetId, String msgId) {
        List<PinMessageData> pinMessageDataList = getPinMessageCache(targetId);

        if(null == pinMessageDataList){
            return ;
        }

        for(PinMessageData item : pinMessageDataList){
            if(msgId.equals(item.msgId)){
                // Stopping right after the removal is required, since continuing the for-each over
                // the changed list would throw ConcurrentModificationException.
                pinMessageDataList.remove(item);
                mPinMessageCache.put(targetId, pinMessageDataList);
                break;
            }
        }
    }
}
