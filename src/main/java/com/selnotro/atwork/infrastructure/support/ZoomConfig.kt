package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

class ZoomConfig : BaseConfig() {

    var enabled = false

    var isUrlEnabled = false

    var appKey: String? = ""

    var appSecret: String? = ""

    var webDomain: String? = ""

    /**
     * The SDK is on when the BeeWorks zoom section names an app key; the meeting entry when it names a url.
     */
    override fun parse() {
        val beeWorksZoom = BeeWorks.getInstance().config.beeWorksZoom
        enabled = !beeWorksZoom?.appKey.isNullOrEmpty()
        isUrlEnabled = !beeWorksZoom?.url.isNullOrEmpty()
        appKey = beeWorksZoom?.appKey
        appSecret = beeWorksZoom?.appSecret
        webDomain = beeWorksZoom?.webDomain
    }
}
