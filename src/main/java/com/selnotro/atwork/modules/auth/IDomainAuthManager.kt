package com.selnotro.atwork.modules.auth

/**
 * Which pages and plugin actions a web page may use without a domain auth, and which pages get the
 * JS SDK injected.
 */
interface IDomainAuthManager {

    fun isWhite(service: String, action: String): Boolean

    fun isWhite(originUrl: String?): Boolean

    fun manualInjectJssdk(originUrl: String?): Boolean
}
