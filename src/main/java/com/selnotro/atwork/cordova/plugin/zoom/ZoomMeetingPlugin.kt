package com.selnotro.atwork.cordova.plugin.zoom

/**
 * These are action names sent from JavaScript, and renaming one breaks existing callers.
 */
const val OPEN_NATIVE_MEETING = "openNativeMeeting"
const val INVITE_MEETING = "inviteMeeting"
const val START_MEETING = "startMeeting"
const val JOIN_MEETING = "joinMeeting"
const val SHARE_MEETING = "shareMeeting"
