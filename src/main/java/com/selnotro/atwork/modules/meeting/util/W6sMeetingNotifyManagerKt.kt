/*
 * Constant keys, including the local broadcast action and extra name popNewWindow uses for meeting
 * notice data.
 */
@file:JvmName("W6sMeetingNotifyManagerKt")

package com.selnotro.atwork.modules.meeting.util

const val MEETING_DATA_NOTIFY = "MEETING_DATA_NOTIFY"
const val ACTION_SHOW_MEETING_NOTIFY_DATA = "action_show_meeting_notify_data"
const val ACTION_SHOW_MEETING_NOTIFY_VIEW = "action_show_meeting_notify_view"
