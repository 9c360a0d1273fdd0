/*
 * Copies voice settings from the BeeWorks config into this object: whether voice is on, which SDK
 * is chosen, and each vendor's SDK section. Until parse runs, the constructor defaults apply.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksXunfei
import com.selnotro.atwork.infrastructure.beeworks.voice.BeeworksMicrosoft
import com.selnotro.atwork.infrastructure.beeworks.voice.BeeworksVoiceAliyun
import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil

import java.util.Locale

class VoiceConfig(

    var isEnabled: Boolean = false,
    var sdk: VoiceTypeSdk = VoiceTypeSdk.UNKNOWN,
    var aliyunSdk : BeeworksVoiceAliyun? = null,
    var microsoftSdk : BeeworksMicrosoft? = null,
    var xunfeiSdk: BeeWorksXunfei? = null

) : BaseConfig() {

    override fun parse() {

        val config = BeeWorks.getInstance().config

        val beeworksVoice = config.beeworksVoice

        // With no voice section, every field keeps its current value.
        if (beeworksVoice != null) {
            isEnabled = beeworksVoice.enabled
            // Unknown sdk names keep the current value
            sdk = EnumLookupUtil.lookup(VoiceTypeSdk::class.java, beeworksVoice.sdk.uppercase(Locale.getDefault())) ?: sdk
            // All three vendor sections are copied, even when sdk names a different vendor.
            aliyunSdk = beeworksVoice.aliyunSdk
            microsoftSdk = beeworksVoice.microsoftSdk
            xunfeiSdk = beeworksVoice.xunfeiSdk
        }

    }
}
