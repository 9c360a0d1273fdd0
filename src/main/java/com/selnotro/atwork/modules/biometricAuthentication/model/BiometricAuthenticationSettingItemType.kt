package com.selnotro.atwork.modules.biometricAuthentication.model

/**
 * The rows of the biometric authentication settings list.
 */
enum class BiometricAuthenticationSettingItemType {

    FINGER_PRINT,

    GESTURE_CODE,

    EDIT_GESTURE_CODE,

    PROTECT_SETTING,

    PROTECT_DURATION_SETTING
}
