/*
 * Custom verification code login address; empty or null means none is set.
 */
package com.selnotro.atwork.infrastructure.support

class AuthRouteConfig : BaseConfig() {
    var customVerificationCodeLogin: String? = ""
}
