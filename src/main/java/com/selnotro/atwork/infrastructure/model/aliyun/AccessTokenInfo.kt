package com.selnotro.atwork.infrastructure.model.aliyun

/**
 * A cached Aliyun speech token; [expireTime] is in seconds.
 */
data class AccessTokenInfo(
    var accessToken: String? = null,
    var expireTime: Long = 0
)
