/*
 * Defaults for helpDoc and the red envelope limits; parse is not overridden, so they stay.
 */
package com.selnotro.atwork.infrastructure.support

class AssetConfig : BaseConfig() {
    var helpDoc: String? = ""

    var maxEnvelopeGiveAmount = 200.0

    var maxEnvelopeGiveCount = 100

    var maxGiveMultiDiscussionCount = 10

    var isRedEnvelopeEnable = true
}
