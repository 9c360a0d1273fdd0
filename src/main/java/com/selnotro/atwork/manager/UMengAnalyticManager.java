/*
 * Wraps the Umeng MobclickAgent analytics SDK behind one shared instance. Every tracking method
 * first checks the config flag and does nothing when analytics are turned off. init must run
 * first: it starts the agent with the app key and channel, turns off automatic activity duration
 * tracking and enables crash capture. The resume/pause and page start/end calls are forwarded to
 * the SDK in pairs.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.w6s.W6sKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能 友盟统计
 */
public class UMengAnalyticManager {

    /**
     * Created eagerly in the static block, so the null check in getInstance only matters if this
     * public field is set to null.
     */
    public static UMengAnalyticManager sInstance;
    /**
     * Read once from AtworkConfig when the instance is built; each public instance method returns
     * early when it is false.
     */
    private boolean mIsAnalyticsConfig = AtworkConfig.UMENG_ANALITICS;
    public static final String TAG = UMengAnalyticManager.class.getSimpleName();

    static {
        sInstance = new UMengAnalyticManager();
    }


    public static UMengAnalyticManager getInstance() {
        // Locks on the TAG string constant, so threads check and create the instance one at a
        // time.
        synchronized (TAG) {
            if (null == sInstance) {
                sInstance = new UMengAnalyticManager();
            }
            return sInstance;
        }
    }


    /**
     * 初始化友盟统计
     */
    public void init(String analyticsKey, String channelId) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        //启动友盟统计
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(W6sKt.getCtxApp(), analyticsKey, channelId);

        // Uses the application context from W6sKt, so init needs no Context argument.
        MobclickAgent.startWithConfigure(config);

        //关闭 Activity 时长自动统计
        getInstance().setUMengDurationTrack(false);

        //这里加入捕获异常
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    /**
     * 设置 Activity 时长统计开关
     */
    public void setUMengDurationTrack(boolean isOpen) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.openActivityDurationTrack(isOpen);
    }

    public void onUMengResume(Context context) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        // Pair this with onUMengPause for the same context. The log line records which context
        // resumed.
        MobclickAgent.onResume(context);
        LogUtil.i("Resume", "show  " + context);
    }

    public void onUMengPause(Context context) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onPause(context);
    }

    public void onUMengPageStart(String context) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        // Despite its name, the parameter is a page name string, and the same string goes to
        // onUMengPageEnd.
        MobclickAgent.onPageStart(context);
    }

    public void onUMengPageEnd(String context) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onPageEnd(context);
    }

    public void onUMengKillProcess(Context context) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onKillProcess(context);
    }

    public void onUMengEvent(Context context, String eventStr) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onEvent(context, eventStr);
    }

    public void onUMengEvent(Context context, String eventId, HashMap<String, String> map) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onEvent(context, eventId, map);
    }

    public void onUMengEventValue(Context context, String eventId, Map<String, String> map, int value) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        // The int is sent as the event's numeric value together with the map attributes; for
        // example, 30 is recorded along with the map.
        MobclickAgent.onEventValue(context, eventId, map, value);
        LogUtil.i("eventvalue", "event show " + eventId);
    }

}
