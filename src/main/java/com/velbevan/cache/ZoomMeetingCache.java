/*
 * Holds meeting info in a process-wide LRU cache keyed by meeting number, filled one entry at a
 * time or from a list and cleared per key, per key list, or entirely.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.zoom.api.model.ResponseMeetingInfo;

import java.util.ArrayList;
import java.util.List;

public class ZoomMeetingCache extends BaseCache {

    private static ZoomMeetingCache sInstance = new ZoomMeetingCache();


    private LruCache<String, ResponseMeetingInfo> mMeetingCache;


    private ZoomMeetingCache() {
        // With no sizeOf override, the cap is mMaxMemory / 10 entries.
        mMeetingCache = new LruCache<>(mMaxMemory / 10);
    }

    public static ZoomMeetingCache getInstance() {
        return sInstance;
    }

    public void clear () {
        mMeetingCache.evictAll();
    }

    public ResponseMeetingInfo getMeetingCache(String meetingNo) {
        return mMeetingCache.get(meetingNo);
    }


    public void removeMeetingCache(List<String> meetingNoList) {
        for(String meetingNo : meetingNoList){
            removeMeetingCache(meetingNo);
        }
    }

    public void removeMeetingCache(String meetingNo) {
        mMeetingCache.remove(meetingNo);
    }

    public void setMeetingCache(String meetingNo, ResponseMeetingInfo meetingData){
        mMeetingCache.put(meetingNo, meetingData);
    }

    public void setMeetingCacheList(ArrayList<ResponseMeetingInfo> meetingData) {
        for(ResponseMeetingInfo item: meetingData){
            // Each item is keyed by its own getMeetingNo; a later item with the same number
            // replaces the earlier, and a null number makes LruCache throw NullPointerException.
            mMeetingCache.put(item.getMeetingNo(), item);
        }
    }
}
