/*
 * Turns a SchedulesNotifyMessage into a system notification and a floating reminder window.
 * popNewWindowAndShowNotification builds the notification with makeNotification and decides
 * vibration from the user setting and a two-second throttle. It then posts the notification
 * through the inherited notify. After that, popNewWindow asks NewCalendarNoticeFloatPopService, by
 * broadcast, to replace any floating window with one for this message. Callers reach all of this
 * through the single instance, whose mLastNotifyHavingEffectTime holds the throttle state.
 */
package com.selnotro.atwork.modules.calendar.util

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import com.selnotro.atwork.R
import com.selnotro.atwork.W6sApplication
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.manager.NotificationBuilder
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.w6s.ctxApp
import com.w6s.base.BasicApplication

open class CalendarNotifyManager: BasicNotificationManager() {

    companion object {

        private var sInstance: CalendarNotifyManager? = null

        private val sLock = Any()

        /**
         * Created lazily with double-checked locking on sLock, so concurrent first calls build
         * only one manager.
         */
        val instance: CalendarNotifyManager
            get() {
                if (sInstance == null) {
                    synchronized(sLock) {
                        if (sInstance == null) {
                            sInstance = CalendarNotifyManager()
                        }
                    }
                }
                return sInstance!!
            }
    }

    /**
     * Time of the last notification that was allowed to vibrate. The starting value of -1 means
     * the first reminder is never throttled.
     */
    protected var mLastNotifyHavingEffectTime: Long = -1

    /**
     * addToList is passed to makeNotification as previewDetail. When makeNotification returns
     * null, nothing is posted and no window is shown.
     */
    fun popNewWindowAndShowNotification(addToList: Boolean, postMessage: SchedulesNotifyMessage) {
        val notification = makeNotification(addToList, ctxApp, postMessage)

        notification?.let {
            val now = System.currentTimeMillis()
            var isVibrate = PersonalShareInfo.getInstance().getSettingVibrate(ctxApp)

            // Example: a reminder at t=10000 may vibrate and stores 10000. One at 11500 is silent
            // and leaves the stamp unchanged. One at 12000 may vibrate again, since 2000 is not
            // below 2000. Silenced reminders therefore do not extend the quiet period.
            if (now - mLastNotifyHavingEffectTime < 2000) {
                isVibrate = false

            } else {
                mLastNotifyHavingEffectTime = now
            }
            // The key is the hash of ownerScheduleId, the same value used as the PendingIntent
            // request code. Voice is always off.
            val notifyParams = NotifyParams.newNotifyParams().setContext(ctxApp).setKey(postMessage.ownerScheduleId.hashCode()).setVibrate(isVibrate).setVoice(false).setNotification(notification)

            notify(notifyParams)

            popNewWindow(postMessage)
        }


    }


    private fun makeNotification(previewDetail: Boolean, context: Context, message: SchedulesNotifyMessage): Notification? {
        val intent = Intent()
        intent.setClass(context, MainActivity::class.java)
        // The message JSON is stored on W6sApplication only when previewDetail is true.
        if (previewDetail) {
            W6sApplication.setNoticeMessage(message.toJsonString())
        }

        // MainActivity receives the schedule id under SCHEDULES_DATA. NEW_TASK allows the launch
        // from a non-activity context, and CLEAR_TOP drops activities stacked above an existing
        // MainActivity.
        intent.putExtra("SCHEDULES_DATA", message.ownerScheduleId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        var pendingIntent: PendingIntent? = null
        try {
            // The request code comes from ownerScheduleId, so each schedule keeps its own
            // PendingIntent and FLAG_UPDATE_CURRENT only refreshes reminders for the same schedule.
            pendingIntent = PendingIntent.getActivity(context, message.ownerScheduleId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Without a PendingIntent no notification is built, and the caller posts nothing.
        if (pendingIntent == null) {
            return null
        }

        // Whole-day schedules use the full-time wording; both variants read remindBeforeSeconds.
        // The text is the wording, a space, then the summary, so wording A with summary B gives "A
        // B".
        val content = if (message.scheduleFullTime) CalendarDataManager.getInstance().getFullTimeRemindTypeNotify(context, message.reminder.remindBeforeSeconds) else CalendarDataManager.getInstance().getRemindTypeNotify(context, message.reminder.remindBeforeSeconds)
        val contentText = content + " " + message.scheduleSummary

        val builder = NotificationBuilder(context)
        builder.setAutoCancel(true)
        val tickerText = "日程提醒"
        builder.setContentTitle(tickerText)

        // API 21 and up uses the dedicated small notice icon, while older versions fall back to
        // the app logo. The logo is also the large icon on every version.
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setSmallIcon(R.mipmap.icon_notice_small)
        } else {
            builder.setSmallIcon(R.mipmap.icon_logo)
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.icon_logo))

        builder.setContentText(contentText)
        builder.setTicker(tickerText)
        builder.setContentIntent(pendingIntent)
        builder.setWhen(System.currentTimeMillis())

        // From API 26 a notification needs a channel, so the BasicNotificationManager default
        // channel is set.
        if (26 <= Build.VERSION.SDK_INT) {
            builder.setChannelId(BasicNotificationManager.DEFAULT_CHANNEL_ID)
        }

        return builder.build()
    }


    /**
     * Skipped while BasicApplication.sIsHomeStatus is true. LocalBroadcastManager delivers
     * broadcasts in the order they are sent. The kill therefore reaches the service before the
     * show, and createFloatingWindow's already-shown check does not drop the new message.
     */
    private fun popNewWindow(message: SchedulesNotifyMessage) {
        if (BasicApplication.sIsHomeStatus) {
            return
        }

        if (NewCalendarNoticeFloatPopService.isPopFloating()) {
            NewCalendarNoticeFloatPopService.sendRemoveFloatingWindow()
        }
        NewCalendarNoticeFloatPopService.sendCreateFloatingWindow(message)
    }

}
