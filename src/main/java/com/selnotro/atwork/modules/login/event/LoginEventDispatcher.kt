/*
 * Sends each status event as a local broadcast through the LocalBroadcastManager instance obtained
 * from ctxApp, then writes a verbose log entry with the action. Each function builds an Intent
 * carrying only its action and no extras, so receivers learn that the event occurred but get no
 * details with it.
 */
package com.selnotro.atwork.modules.login.event

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.ctxApp

fun sendLoginStatusEvent() {
    val bdIntent = Intent(EVENT_ACTION_LOGIN_STATUS)
    // Only receivers registered with this LocalBroadcastManager in the same process get it; a
    // manifest or system-wide receiver does not.
    LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(bdIntent)
    LogUtil.v("{szient event} $EVENT_ACTION_LOGIN_STATUS")
}

fun sendLogoutStatusEvent() {
    val bdIntent = Intent(EVENT_ACTION_LOGOUT_STATUS)
    LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(bdIntent)
    LogUtil.v("{szient event} $EVENT_ACTION_LOGOUT_STATUS")
}

fun sendBizIntegrityStatusEvent() {
    val bdIntent = Intent(EVENT_ACTION_BIZ_INTEGRITY_STATUS)
    LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(bdIntent)
    LogUtil.v("{szient event} $EVENT_ACTION_BIZ_INTEGRITY_STATUS")
}

fun sendSyncEmployeeStatusEvent() {
    val bdIntent = Intent(EVENT_ACTION_SYNC_EMPLOYEE_STATUS)
    LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(bdIntent)
    LogUtil.v("{szient event} $EVENT_ACTION_SYNC_EMPLOYEE_STATUS")
}
