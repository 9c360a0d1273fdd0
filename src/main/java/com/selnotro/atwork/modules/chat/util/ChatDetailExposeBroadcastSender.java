package com.selnotro.atwork.modules.chat.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.w6s.W6sKt;

/**
 * Tells an open chat screen that its messages changed.
 */
public class ChatDetailExposeBroadcastSender {

    public static final String ACTION_REFRESH_MESSAGE_LIST = "ACTION_REFRESH_MESSAGE_LIST";

    public static void refreshMessageListViewUI() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_REFRESH_MESSAGE_LIST));
    }
}
