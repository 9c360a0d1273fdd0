/*
 * Cancels, on clear, every notification this app has posted, through the system
 * NotificationManager taken from the application context.
 */
package com.selnotro.atwork.manager;

import android.app.NotificationManager;
import android.content.Context;

import com.w6s.W6sKt;

/**
 * The message notifications in the status bar.
 */
public class MessageNoticeManager {

    private static final MessageNoticeManager sInstance = new MessageNoticeManager();

    public static MessageNoticeManager getInstance() {
        return sInstance;
    }

    public void clear() {
        NotificationManager notificationManager = (NotificationManager) W6sKt.getCtxApp().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes all of the app's notifications, not only the message ones.
        notificationManager.cancelAll();
    }
}
