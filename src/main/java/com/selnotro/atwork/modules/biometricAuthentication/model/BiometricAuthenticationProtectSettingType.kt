package com.selnotro.atwork.modules.biometricAuthentication.model

/**
 * When the protection verifies: NONE on entering protected content only, START_CLIENT also when the
 * client starts or comes back after the protect duration.
 */
enum class BiometricAuthenticationProtectSettingType(private val value: Int) {

    UNKNOWN(-1),

    NONE(0),

    START_CLIENT(1);

    fun intValue(): Int = value

    companion object {
        @JvmStatic
        fun intValueOf(value: Int): BiometricAuthenticationProtectSettingType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
