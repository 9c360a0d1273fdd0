/*
 * Cookie-clearing-on-logout flag, default true; JvmName avoids a getter clash with
 * isLogoutClearCookies().
 */
package com.selnotro.atwork.infrastructure.support

class WebviewConfig : BaseConfig() {
    @get:JvmName("getLogoutClearCookies")
    var isLogoutClearCookies = true

    fun isLogoutClearCookies() = isLogoutClearCookies
}
