/*
 * Two biometric lock flags with defaults; parse is not overridden here.
 */
package com.selnotro.atwork.infrastructure.support

class BiometricAuthenticationConfig : BaseConfig() {
    var bioAuthLockEnableJustHighPriority = false

    var bioAuthProtectedIconNeedInAppView = true
}
