package com.selnotro.atwork.manager;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * A notification builder for the app's default channel.
 */
public class NotificationBuilder extends NotificationCompat.Builder {

    public NotificationBuilder(Context context) {
        super(context, BasicNotificationManager.DEFAULT_CHANNEL_ID);
    }
}
