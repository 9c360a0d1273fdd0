/*
 * Answers the app's biometric-lock questions from three sources: the user's stored switches in
 * PersonalShareInfo, the domain setting from DomainSettingsManager, and the FingerprintIdentify
 * library. The protected-content selection is stored as one integer bit mask. Select ORs an item's
 * bits in, unselect clears them, and the check needs all of the item's bits to be set. A FORCE
 * domain setting makes the content check and the protect setting ignore the user's stored choices.
 * Each fingerprint getter builds and initialises a fresh FingerprintIdentify on every read.
 */
package com.selnotro.atwork.modules.biometricAuthentication

import android.content.Context

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.w6s.ctxApp
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify

/**
 *
 *
 * 生物认证
 *
 */
object BiometricAuthentication {

    const val TAG_BIO_AUTH_ACTION = "TAG_BIO_AUTH_ACTION"

    /**
     * 最大的指纹识别失败 连续 次数
     */
    const val MAX_FINGER_PRINT_FAIL_CONTINUOUS_COUNT = 3

    /**
     * 最大的手势密码识别失败连续次数
     */
    const val MAX_GESTURE_CODE_FAIL_CONTINUOUS_COUNT = 3


    /**
     * 当前手机是否支持指纹(系统)
     */
    @JvmStatic
    val isFingerPrintHardwareEnable: Boolean
        get() {
            // A new instance is created on every read, so the answer reflects the device at call
            // time, and the flag is read only after init() has run.
            val fingerprintIdentify = FingerprintIdentify(ctxApp)
            fingerprintIdentify.init()
            return fingerprintIdentify.isHardwareEnable
        }

    /**
     * 当前手机指纹功能是否开启(系统)
     */
    @JvmStatic
    val isFingerPrintSystemEnable: Boolean
        get() {
            // Follows the same pattern as the hardware check, but reports whether fingerprints are
            // enabled in the system rather than whether a sensor exists.
            val fingerprintIdentify = FingerprintIdentify(ctxApp)
            fingerprintIdentify.init()
            return fingerprintIdentify.isFingerprintEnable
        }

    /**
     * 用户是否开启了指纹开关, 且系统指纹功能可用
     */
    @JvmStatic
    val isFingerPrintUserSetAndSystemEnable: Boolean
        get() = PersonalShareInfo.getInstance().getFingerPrintSetting(ctxApp) && isFingerPrintSystemEnable

    /**
     * 只要一种生物认证被打开(手势或指纹)
     */
    @JvmStatic
    fun isAnyBioProtectOpen(): Boolean {
        // The lock-code switch is checked first, and a true result short-circuits the fingerprint
        // lookup.
        if (PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp)) {
            return true
        }

        return PersonalShareInfo.getInstance().getFingerPrintSetting(ctxApp)
    }

    /**
     * 仅一种生物认证方式被打开
     */
    @JvmStatic
    fun isOnlyOneBioProtectOpen(): Boolean {
        // This works as an exclusive or of the two switches: it is true when exactly one is on,
        // and false when both or neither are on.
        return if (PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp) && !PersonalShareInfo.getInstance().getFingerPrintSetting(ctxApp)) {
            true
        } else !PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp) && PersonalShareInfo.getInstance().getFingerPrintSetting(ctxApp)

    }

    /**
     * 清空生物认证保护内容
     */
    @JvmStatic
    fun clearBiometricAuthenticationProtectContent() {
        // Writing 0 clears every bit, so afterwards no item counts as selected unless the domain
        // setting is FORCE.
        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectContent(ctxApp, 0)
    }

    @JvmStatic
    fun selectBiometricAuthenticationProtectContent(type: BiometricAuthenticationProtectItemType) {
        // The mask is read, modified and written back. For example, mask 0b0101 with item 0b0010
        // becomes 0b0111.
        val bioAuthProtectedContent = getBiometricAuthenticationProtectContent(ctxApp)

        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectContent(ctxApp, bioAuthProtectedContent or type.intValue())
    }

    @JvmStatic
    fun unselectBiometricAuthenticationProtectContent(type: BiometricAuthenticationProtectItemType) {
        val bioAuthProtectedContent = getBiometricAuthenticationProtectContent(ctxApp)

        // ANDing with the inverted item bits clears only that item's bits. For example, 0b0111 and
        // inv(0b0010) gives 0b0101. Unselecting an item that is not set leaves the mask unchanged.
        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectContent(ctxApp, bioAuthProtectedContent and type.intValue().inv())
    }

    @JvmStatic
    fun havingBiometricAuthenticationProtectContent(type: BiometricAuthenticationProtectItemType): Boolean {
        // Under a FORCE domain setting, every item is reported as protected whatever the stored
        // mask holds.
        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return true
        }

        val bioAuthProtectedContent = getBiometricAuthenticationProtectContent(ctxApp)

        val contentSelected = (type.intValue().and(bioAuthProtectedContent))

        // Every bit of the item must be set. For example, item 0b0110 against mask 0b0100 gives
        // 0b0100, which is not equal to the item, so the result is false.
        return type.intValue() == contentSelected
    }

    @JvmStatic
    fun getBiometricAuthenticationProtectContent(context: Context): Int {
        // The value BiometricAuthenticationProtectItemType.all is passed alongside the context
        // when the stored mask is read.
        return PersonalShareInfo.getInstance().getBiometricAuthenticationProtectContent(context, BiometricAuthenticationProtectItemType.all)
    }

    @JvmStatic
    fun getBiometricAuthenticationProtectSetting(): BiometricAuthenticationProtectSettingType {
        /**启动校验*/
        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            // Under FORCE, the stored user choice is skipped and START_CLIENT is returned.
            return BiometricAuthenticationProtectSettingType.START_CLIENT
        }

        return BiometricAuthenticationProtectSettingType.intValueOf(PersonalShareInfo.getInstance().getBiometricAuthenticationProtectSetting(ctxApp)).let {
            // A stored int that intValueOf maps to UNKNOWN is reported as NONE. The return inside
            // let exits the whole function.
            if (BiometricAuthenticationProtectSettingType.UNKNOWN == it) {
                return BiometricAuthenticationProtectSettingType.NONE
            }
            it
        }
    }

}
