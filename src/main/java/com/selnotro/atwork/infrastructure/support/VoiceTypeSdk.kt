/*
 * Voice SDK choices; UNKNOWN comes first, so its ordinal is 0.
 */
package com.selnotro.atwork.infrastructure.support

enum class VoiceTypeSdk {
    UNKNOWN, ALIYUN, MICROSOFT, XUNFEI
}
