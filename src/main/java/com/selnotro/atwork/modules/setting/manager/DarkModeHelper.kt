/*
 * Chooses the dark-mode setting's display label from the app's string resources.
 */
package com.selnotro.atwork.modules.setting.manager

import com.velbevan.workplus.skin.theme.core.dark.isDarkModeAuto
import com.velbevan.workplus.skin.theme.core.dark.isDarkModeDark
import com.selnotro.atwork.R
import com.w6s.ctxApp

fun getDarkModeShowLabel(): String {
    // Auto is checked first, so the follow-system label takes precedence; otherwise the
    // forced-dark flag picks opened versus closed.
    return if (isDarkModeAuto()) {
        ctxApp.getString(R.string.follow_system)
    } else {
        if (isDarkModeDark()) {
            ctxApp.getString(R.string.notification_switch_opened)
        }else {
            ctxApp.getString(R.string.notification_switch_closed)
        }
    }
}
