/*
 * Sends local broadcasts with no extras through the app context's LocalBroadcastManager, so that
 * bing screens registered for these actions reload. Each public method sends exactly one action
 * string.
 */
package com.selnotro.atwork.modules.bing.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.w6s.W6sKt;

/**
 * Local broadcasts that tell the bing screens to refresh.
 */
public class BingUIRefreshHelper {

    public static final String ACTION_REFRESH_BING_LIST_LIGHTLY = "ACTION_REFRESH_BING_LIST_LIGHTLY";

    public static final String ACTION_REFRESH_BING_LIST_TOTALLY = "ACTION_REFRESH_BING_LIST_TOTALLY";

    public static final String ACTION_REFRESH_BING_UNREAD = "ACTION_REFRESH_BING_UNREAD";

    /**
     * The action BingDetailFragment.ACTION_REFRESH_BING_REPLY_LIGHTLY.
     */
    private static final String ACTION_REFRESH_BING_REPLY_LIGHTLY = "ACTION_REFRESH_BING_REPLY_LIGHTLY";

    public static void refreshBingListLightly() {
        send(ACTION_REFRESH_BING_LIST_LIGHTLY);
    }

    public static void refreshBingListTotally() {
        send(ACTION_REFRESH_BING_LIST_TOTALLY);
    }

    /**
     * The reply upload listeners call this on progress and on success.
     */
    public static void refreshBingReplyLightly() {
        send(ACTION_REFRESH_BING_REPLY_LIGHTLY);
    }

    public static void refreshBingUnread() {
        send(ACTION_REFRESH_BING_UNREAD);
    }

    /**
     * The Intent carries only the action, so receivers must reload from their own data; local
     * broadcasts don't leave the app process.
     */
    private static void send(String action) {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(action));
    }
}
