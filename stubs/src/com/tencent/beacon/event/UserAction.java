// Stand-in for the Tencent Beacon statistics SDK (not served by Maven Central): once initialised it keeps the events in memory; nothing is sent.
package com.tencent.beacon.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAction {

    private static boolean sInitialized;

    /** The events taken, each its params with its code under "eventCode". */
    private static final List<Map<String, String>> sEvents = new ArrayList<>();

    public static void setReportDomain(String domain, String strategyDomain, boolean useHttps) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setChannelID(String channelId) {
    }

    public static void initUserAction(Context context) {
        sInitialized = true;
    }

    public static void setLogAble(boolean logAble, boolean detail) {
    }

    /**
     * Whether the event was taken: false before initUserAction.
     */
    public static synchronized boolean onUserAction(String eventCode, boolean isSucceed, long elapse, long size, Map<String, String> params, boolean isRealTime, boolean isImmediatelyUpload) {
        if (!sInitialized || null == eventCode) {
            return false;
        }
        Map<String, String> event = new HashMap<>(null == params ? new HashMap<>() : params);
        event.put("eventCode", eventCode);
        sEvents.add(event);
        return true;
    }

    public static void setUserID(String userId) {
    }

    public static void setQQ(String qq) {
    }
}
