package com.selnotro.atwork.infrastructure.support

class VpnConfig : BaseConfig() {
    /**
     * Milliseconds within which a second tap to open the VPN is refused; 0 turns the check off.
     */
    var clickOpenTooFrequentlyPeriod = 0L

    @get:JvmName("getWorkplusAppHandleCloseVpn")
    var isWorkplusAppHandleCloseVpn = false

    fun isWorkplusAppHandleCloseVpn() = isWorkplusAppHandleCloseVpn
}
