package com.selnotro.atwork.infrastructure.model.speedUp

/**
 * The network speed-up SDKs SpeedUpManager can be set to.
 */
enum class SpeedUpSdk {
    WANGSU
}
