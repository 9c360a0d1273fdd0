/*
 * Sends an app-local broadcast with action ACTION_REFRESH_SESSION; LocalBroadcastManager delivers
 * it only within this process.
 */
package com.selnotro.atwork.modules.chat.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.w6s.W6sKt;

/**
 * Asks the session list to reload.
 */
public class SessionRefreshHelper {

    public static final String ACTION_REFRESH_SESSION = "ACTION_REFRESH_SESSION";

    /**
     * Extra set to true when unread counts should reload too; a plain refresh leaves it out.
     */
    public static final String DATA_REFRESH_COUNT = "DATA_REFRESH_COUNT";

    public static void notifyRefreshSession() {
        // No extra is put, so a receiver reading DATA_REFRESH_COUNT gets its default value.
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_REFRESH_SESSION));
    }

    /**
     * Reloads the sessions and their unread counts.
     */
    public static void notifyRefreshSessionAndCount() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_REFRESH_SESSION).putExtra(DATA_REFRESH_COUNT, true));
    }
}
