/*
 * Writes the meeting base url and the login user id into the app-private preferences file
 * "meeting_settings".
 */
package com.selnotro.zoom.api.util

import android.content.Context

/**
 * The meeting module's settings kept on the device.
 */
class MeetingSharedPreferencesUtils(context: Context) {

    private val sp = context.getSharedPreferences("meeting_settings", Context.MODE_PRIVATE)

    fun setMeetingBaseUrl(url: String?) {
        // A null value removes the key, and apply writes it to disk later.
        sp.edit().putString("meeting_base_url", url).apply()
    }

    fun setMeetingLoginUserId(userId: String?) {
        sp.edit().putString("meeting_login_user_id", userId).apply()
    }
}
