package com.selnotro.atwork.modules.dev.model;

/**
 * The rows of the developer options.
 */
public enum DevSetting {
    DORAEMON_KIT,
    LEAK_CANARY,
    WANGSU_SCE,
    SEND_MSG_LOG,
    OFFLINE_MESSAGES_ON_SESSION_STRATEGY,
    KILL_PROCESS,
    CLEAN_MESSAGE_RECORDS
}
