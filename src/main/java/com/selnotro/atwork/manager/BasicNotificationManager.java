/*
 * Base for the app's notification posters. createNotificationChannels registers a single
 * high-importance channel on API 26 and later. notify posts a caller-built NotifyParams under its
 * integer key, adds vibration and sound when asked, and records the key. clear cancels every
 * recorded key and forgets them. The key set is the only state that notify and clear share, and
 * both guard it with its own lock.
 */
package com.selnotro.atwork.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.selnotro.atwork.R;
import com.w6s.W6sKt;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the notice managers: posts their notifications in the default channel and clears those it posted.
 */
public abstract class BasicNotificationManager {

    /**
     * The id of the channel that createNotificationChannels creates.
     */
    public static final String DEFAULT_CHANNEL_ID = "workplus_default_channel";

    /**
     * The time of the last notification that was allowed to sound or vibrate.
     */
    protected long mLastNotifyHavingEffectTime = -1;

    /**
     * Holds the keys passed to notify since the last clear; because it is a set, reposting under
     * one key stores that key once.
     */
    private final Set<Integer> mNotifiedKeys = new HashSet<>();

    public static void createNotificationChannels(Context context) {
        // Notification channels exist only from API 26 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel with an id that already exists adds no second channel. The channel
        // takes the app name as its visible name.
        notificationManager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
    }

    /**
     * Shows the notification under its key, replacing the one shown under the same key.
     */
    public void notify(NotifyParams notifyParams) {
        Notification notification = notifyParams.mNotification;
        if (notifyParams.mVibrate) {
            // defaults is a bit mask, so these flags add to what the built Notification already
            // sets. The Notification passed in is changed in place.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (notifyParams.mVoice) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        // mContext must be set on the params, because the system service is taken from it.
        NotificationManager notificationManager = (NotificationManager) notifyParams.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyParams.mKey, notification);
        // This uses the same lock as clear, so a key added while clear runs is neither lost nor
        // added mid-iteration.
        synchronized (mNotifiedKeys) {
            mNotifiedKeys.add(notifyParams.mKey);
        }
    }

    /**
     * Removes the notifications that this manager showed.
     */
    public void clear() {
        // Uses the app-wide context from W6sKt, so clear needs no caller context.
        NotificationManager notificationManager = (NotificationManager) W6sKt.getCtxApp().getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (mNotifiedKeys) {
            // Cancelling a key whose notification the user already dismissed has no effect.
            for (int key : mNotifiedKeys) {
                notificationManager.cancel(key);
            }
            mNotifiedKeys.clear();
        }
    }

    /**
     * A fluent builder whose setters each return this, as in
     * newNotifyParams().setContext(c).setKey(1).setNotification(n). Unset booleans stay false, so
     * no sound or vibration is added.
     */
    public static class NotifyParams {

        public Context mContext;
        public int mKey;
        public boolean mVibrate;
        public boolean mVoice;
        public Notification mNotification;

        public static NotifyParams newNotifyParams() {
            return new NotifyParams();
        }

        public NotifyParams setContext(Context context) {
            mContext = context;
            return this;
        }

        public NotifyParams setKey(int key) {
            mKey = key;
            return this;
        }

        public NotifyParams setVibrate(boolean vibrate) {
            mVibrate = vibrate;
            return this;
        }

        public NotifyParams setVoice(boolean voice) {
            mVoice = voice;
            return this;
        }

        public NotifyParams setNotification(Notification notification) {
            mNotification = notification;
            return this;
        }
    }
}
