/*
 * Stores a PIN refresh timestamp per session in the personal preferences file that
 * PersonalShareInfo names for the given context.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

object PinPersonShareInfo: PersonalShareInfo() {

    /**
     * The session id is appended to this prefix, so each session gets its own entry.
     */
    private const val SP_KEY_PIN_REFRESH_TIME = "SP_KEY_PIN_REFRESH_TIME_"


    @JvmStatic
    fun setPinRefreshTime(context: Context, sessionId: String, refreshTime: Long) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), getSpKey(sessionId), refreshTime)
    }

    @JvmStatic
    fun getPinRefreshTime(context: Context, sessionId: String): Long {
        // Returns -1 when no time has been stored for this session.
        return PreferencesUtils.getLong(context, getPersonalSpName(context), getSpKey(sessionId), -1)
    }

    /**
     * For example, session "abc" gives the key "SP_KEY_PIN_REFRESH_TIME_abc".
     */
    private fun getSpKey(sessionId: String): String {
        return SP_KEY_PIN_REFRESH_TIME + sessionId
    }

}
