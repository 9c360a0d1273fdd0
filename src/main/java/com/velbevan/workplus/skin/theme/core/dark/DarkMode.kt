/*
 * Keeps the dark-mode choice as a bit mask in the per-user store read through PersonalShareInfo,
 * where bit 1 forces dark and bit 2 follows the system. Readers test bits against the stored int,
 * and writers read the int, set or clear one bit and write it back, so the two flags change
 * independently.
 */
package com.velbevan.workplus.skin.theme.core.dark

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp
import com.w6s.isSystemDarkThemeOn

const val DARK_MODE_DARK = 1

const val DARK_MODE_AUTO = 2

/** 深色模式, 根据DARK_MODE_AUTO按钮, 自动判断, 还是根据DARK_MODE_DARK按钮强行切换 */
fun isDarkThemeTrigger(): Boolean {
    // Auto takes priority over the dark flag. With mask 3 the result follows the system setting.
    // With mask 1 it is dark.
    return if (isDarkModeAuto()) {
        isSystemDarkThemeOn()
    } else {
        isDarkModeDark()
    }
}

/**
 * 深色模式自动选项是否选中
 */
fun isDarkModeAuto(): Boolean {
    return isDarkModeValueTick(DARK_MODE_AUTO)
}

/**
 * 深色模式是否被勾选
 */
fun isDarkModeDark(): Boolean {
    return isDarkModeValueTick(DARK_MODE_DARK)
}

fun isDarkModeValueTick(value: Int): Boolean {
    // True only when every bit of value is set. For example, stored 3 and value 2 gives 2, so
    // true, while stored 1 and value 2 gives 0, so false.
    return  value == (PersonalShareInfo.getInstance().getDarkMode(ctxApp) and value)
}

/**
 * 目标, 没有被选中的, 强制关掉
 */
private fun unselectTargetValue(value: Int) {
    // Clears only the bits of value, so stored 3 with value 2 becomes 1 and the dark flag
    // survives.
    PersonalShareInfo.getInstance().setDarkMode(ctxApp, PersonalShareInfo.getInstance().getDarkMode(ctxApp).and(value.inv()))
}

/**
 * 目标, 反勾选中状态的, 选中
 */
private fun selectTargetValue(value: Int) {
    PersonalShareInfo.getInstance().setDarkMode(ctxApp, PersonalShareInfo.getInstance().getDarkMode(ctxApp).or(value))
}

/**
 * A null argument leaves that flag as stored, so a caller can change one flag alone. Auto is
 * written before dark.
 */
fun setDarkMode(auto: Boolean? = null, dark: Boolean? = null) {
    auto?.let {
        if (it) {
            selectTargetValue(DARK_MODE_AUTO)
        } else {
            unselectTargetValue(DARK_MODE_AUTO)
        }
    }

    dark?.let {
        if (it) {
            selectTargetValue(DARK_MODE_DARK)
        } else {
            unselectTargetValue(DARK_MODE_DARK)
        }
    }
}
