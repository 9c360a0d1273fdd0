package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.model.user.User;

import com.w6s.W6sKt;

import java.util.List;

/**
 * Tells an open chat screen that its messages changed.
 */
public class ChatDetailExposeBroadcastSender {

    public static final String ACTION_REFRESH_MESSAGE_LIST = "ACTION_REFRESH_MESSAGE_LIST";

    public static final String ACTION_CHANGE_USER = "ACTION_CHANGE_USER";

    public static final String DATA_USER = "DATA_USER";

    /**
     * Tells an open chat that the user's name or avatar changed.
     */
    public static void changeUser(Context context, User user) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CHANGE_USER).putExtra(DATA_USER, user));
    }

    public static void refreshMessageListViewUI() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_REFRESH_MESSAGE_LIST));
    }

    /**
     * Tells an open chat that the state of these meetings changed, so that their cards ask for it again.
     */
    public static void refreshMeetingListViewUI(List<String> meetingIds) {
        refreshMessageListViewUI();
    }
}
