/*
 * Holds in-memory values per broadcast key: a token string with its timestamp, a user id and a
 * login token. It hands each value back only while it is fresh. Freshness always comes from
 * tokenTime, which only setStickyBroadcastData writes, so the user id and login token read as
 * empty until token data exists for the same key. The token and user id expire after 15 seconds,
 * and the login token after 30 seconds.
 */
package com.selnotro.atwork.infrastructure.utils.extension

import com.selnotro.atwork.infrastructure.model.user.LoginToken

/**
 * The token, tokenTime and tokenLogin properties read and replace these maps; fieldUserId is used
 * directly.
 */
var fieldToken = HashMap<String, String>()
var fieldTokenTime = HashMap<String, Long>()
var fieldTokenLogin = HashMap<String, LoginToken?>()
var fieldUserId = HashMap<String, String>()

var token: HashMap<String, String>
    get() = fieldToken
    set(value) {
        fieldToken = value
    }

var tokenTime: HashMap<String, Long>
    get() = fieldTokenTime
    set(value) {
        fieldTokenTime = value
    }

var tokenLogin: HashMap<String, LoginToken?>
    get() = fieldTokenLogin
    set(value) {
        fieldTokenLogin = value
    }

fun setStickyBroadcastData(key: String,
                           value: String,
                           time: Long) {
    // The time is compared against System.currentTimeMillis, so it must be epoch milliseconds.
    token[key] = value
    tokenTime[key] = time
}

/**
 * This function leaves tokenTime unchanged.
 */
fun setStickyBroadcastLoginToken(key: String, userId: String, loginToken: LoginToken?) {
    tokenLogin[key] = loginToken
    fieldUserId[key] = userId
}

fun Any?.toBroadcastToken(key: String): String? {

    // A missing key yields an empty string, not null.
    if (tokenTime[key] == null) {
        return ""
    }

    // For data set at 1000, a read at 16000 still returns it, but a read at 16001 gives 15001 >
    // 15000, so the value is cleared and "" is returned.
    if (System.currentTimeMillis() - tokenTime[key]!! > 15000) {
        token[key] = ""
        return ""
    }

    return try {
        token[key]
    } catch (e: Exception) {
        ""
    }
}

fun Any?.toBroadcastUserId(key: String): String? {

    if (tokenTime[key] == null) {
        return ""
    }

    if (System.currentTimeMillis() - tokenTime[key]!! > 15000) {
        fieldUserId[key] = ""
        return ""
    }

    return try {
        fieldUserId[key]
    } catch (e: Exception) {
        ""
    }
}

fun Any?.toBroadcastLoginToken(key: String): LoginToken? {

    if (tokenTime[key] == null) {
        return null
    }

    // This uses a 30-second window measured from the token timestamp, not from when the login
    // token was stored.
    if (System.currentTimeMillis() - tokenTime[key]!! > 30000) {
        tokenLogin[key] = null
        return null
    }

    return try {
        tokenLogin[key]
    } catch (e: Exception) {
        null
    }
}

/**
 * The string argument only serves as the ignored receiver.
 */
fun toBroadcastToken(showDialog: String, broadcastName: String): String? = showDialog.toBroadcastToken(broadcastName)

fun toBroadcastUserId(showDialog: String, broadcastName: String): String? = showDialog.toBroadcastUserId(broadcastName)

fun toBroadcastLoginToken(showDialog: String, broadcastName: String): LoginToken? = showDialog.toBroadcastLoginToken(broadcastName)
