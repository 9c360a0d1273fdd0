/*
 * Reads the sent-message log list saved as JSON under one key and returns it ordered by
 * SendMsgLogDisplayTransferComparator; nothing here writes it.
 */
package com.selnotro.atwork.infrastructure.shared.dev

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/**
 * The sent-message logs kept for the developer settings, one entry per speed.
 */
object LogCommonShareInfo {

    private const val SP_LOG_COMMON_FILE = "LOG_COMMON_FILE"

    private const val KEY_SENT_MSG_LOGS = "KEY_SENT_MSG_LOGS"

    fun getAllSentMsgLogs(context: Context): List<SendMsgItemLogData> {
        val json = PreferencesUtils.getString(context, SP_LOG_COMMON_FILE, KEY_SENT_MSG_LOGS, null) ?: return emptyList()
        // Both a missing key and JSON that Gson parses to null yield an empty list instead of
        // null.
        val logs: List<SendMsgItemLogData> = Gson().fromJson(json, object : TypeToken<List<SendMsgItemLogData>>() {}.type) ?: return emptyList()
        return logs.sortedWith(SendMsgLogDisplayTransferComparator())
    }
}
