// Stand-in for the Tencent Beacon statistics SDK (not served by Maven Central): nothing is collected or sent.
package com.tencent.beacon.event;

import android.content.Context;

import java.util.Map;

public class UserAction {

    public static void setReportDomain(String domain, String strategyDomain, boolean useHttps) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setChannelID(String channelId) {
    }

    public static void initUserAction(Context context) {
    }

    public static void setLogAble(boolean logAble, boolean detail) {
    }

    /**
     * false: the event was not reported.
     */
    public static boolean onUserAction(String eventCode, boolean isSucceed, long elapse, long size, Map<String, String> params, boolean isRealTime, boolean isImmediatelyUpload) {
        return false;
    }

    public static void setUserID(String userId) {
    }

    public static void setQQ(String qq) {
    }
}
