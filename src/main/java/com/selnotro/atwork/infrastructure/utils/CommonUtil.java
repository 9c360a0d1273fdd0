package com.selnotro.atwork.infrastructure.utils;

import java.util.HashMap;
import java.util.Map;

public class CommonUtil {

    private static final String DEFAULT_TRIGGER_KEY = "default";

    private static final long DOUBLE_CLICK_DURATION = 500;

    private static final Map<String, Long> sLastTriggerTimes = new HashMap<>();

    private static final Map<String, Long> sLastClickTimes = new HashMap<>();

    public static boolean isFastTrigger(long duration) {
        return isFastTrigger(DEFAULT_TRIGGER_KEY, duration);
    }

    /**
     * 与同一 key 的上次触发间隔小于 duration 毫秒时返回 true, 否则记下本次触发时间
     */
    public static synchronized boolean isFastTrigger(String key, long duration) {
        long now = System.currentTimeMillis();
        Long last = sLastTriggerTimes.get(key);
        if (last != null && now - last < duration) {
            return true;
        }
        sLastTriggerTimes.put(key, now);
        return false;
    }

    /**
     * 同一 key 两次点击间隔在 500 毫秒内算双击
     */
    public static synchronized boolean isDoubleClick(String key) {
        long now = System.currentTimeMillis();
        Long last = sLastClickTimes.get(key);
        if (last != null && now - last < DOUBLE_CLICK_DURATION) {
            sLastClickTimes.remove(key);
            return true;
        }
        sLastClickTimes.put(key, now);
        return false;
    }
}
