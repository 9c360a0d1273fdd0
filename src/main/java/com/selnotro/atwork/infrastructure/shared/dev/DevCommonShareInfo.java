/*
 * Four developer switches, each stored as a boolean under its own key in one preference file and
 * read as false until first set. All methods are static, each switch has one getter and one setter
 * sharing its key, and this class keeps no copy of the values.
 */
package com.selnotro.atwork.infrastructure.shared.dev;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * 开发者选项的开关
 */
public class DevCommonShareInfo {

    /**
     * All four switches live in this one file.
     */
    private static final String SP_DEV_COMMON_FILE = "DEV_COMMON_FILE";

    /**
     * These key strings are what gets stored; changing one makes earlier saved values unreachable,
     * so that switch reads false again.
     */
    private static final String KEY_OPEN_DORAEMON_KIT = "KEY_OPEN_DORAEMON_KIT";
    private static final String KEY_OPEN_LEAK_CANARY = "KEY_OPEN_LEAK_CANARY";
    private static final String KEY_OPEN_WANGSU_SCE = "KEY_OPEN_WANGSU_SCE";
    private static final String KEY_OPEN_OFFLINE_MESSAGE_SESSION_STRATEGY = "KEY_OPEN_OFFLINE_MESSAGE_SESSION_STRATEGY";

    public static boolean isOpenDoraemonKit(Context context) {
        return PreferencesUtils.getBoolean(context, SP_DEV_COMMON_FILE, KEY_OPEN_DORAEMON_KIT, false);
    }

    public static void setOpenDoraemonKit(Context context, boolean open) {
        PreferencesUtils.putBoolean(context, SP_DEV_COMMON_FILE, KEY_OPEN_DORAEMON_KIT, open);
    }

    public static boolean isOpenLeakCanary(Context context) {
        return PreferencesUtils.getBoolean(context, SP_DEV_COMMON_FILE, KEY_OPEN_LEAK_CANARY, false);
    }

    public static void setOpenLeakCanary(Context context, boolean open) {
        PreferencesUtils.putBoolean(context, SP_DEV_COMMON_FILE, KEY_OPEN_LEAK_CANARY, open);
    }

    public static boolean isOpenWangsuSce(Context context) {
        return PreferencesUtils.getBoolean(context, SP_DEV_COMMON_FILE, KEY_OPEN_WANGSU_SCE, false);
    }

    public static void setOpenWangsuSce(Context context, boolean open) {
        PreferencesUtils.putBoolean(context, SP_DEV_COMMON_FILE, KEY_OPEN_WANGSU_SCE, open);
    }

    public static boolean isOpenOfflineMessageSessionStrategy(Context context) {
        return PreferencesUtils.getBoolean(context, SP_DEV_COMMON_FILE, KEY_OPEN_OFFLINE_MESSAGE_SESSION_STRATEGY, false);
    }

    public static void setOpenOfflineMessageSessionStrategy(Context context, boolean open) {
        PreferencesUtils.putBoolean(context, SP_DEV_COMMON_FILE, KEY_OPEN_OFFLINE_MESSAGE_SESSION_STRATEGY, open);
    }
}
