package com.selnotro.atwork.infrastructure.support

class VpnConfig : BaseConfig() {
    /**
     * Milliseconds within which a second tap to open the VPN is refused; 0 turns the check off.
     */
    var clickOpenTooFrequentlyPeriod = 0L

    var isWorkplusAppHandleCloseVpn = false
}
