/*
 * Schedules a repeating ACTION_SERVICE_GUARD broadcast limited to this app's package, first firing
 * about five minutes after the call.
 */
package com.selnotro.atwork.services.support

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock

/**
 * A repeating alarm that wakes the app every few minutes, so its background services are checked and restarted.
 */
object AlarmMangerHelper {

    const val ACTION_SERVICE_GUARD = "ACTION_SERVICE_GUARD"

    private const val SERVICE_GUARD_INTERVAL = 5 * 60 * 1000L

    @JvmStatic
    fun initServiceGuardAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(ACTION_SERVICE_GUARD).setPackage(context.packageName)
        // The same request code, action and package match the earlier PendingIntent, so calling
        // again replaces the alarm instead of adding another.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // ELAPSED_REALTIME does not wake a sleeping device, so a due alarm waits until the device
        // next wakes.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + SERVICE_GUARD_INTERVAL, SERVICE_GUARD_INTERVAL, pendingIntent)
    }
}
