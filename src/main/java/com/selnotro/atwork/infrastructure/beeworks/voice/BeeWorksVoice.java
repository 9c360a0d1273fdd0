/*
 * The "voice" block: an on switch and the name of the speech engine, plus one settings block per
 * engine, each null unless the JSON gives it.
 */
package com.selnotro.atwork.infrastructure.beeworks.voice;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksXunfei;

public class BeeWorksVoice {

    @SerializedName("enabled")
    public boolean enabled;

    /**
     * Defaults to an empty string, so a missing "sdk" key gives "" rather than null.
     */
    @SerializedName("sdk")
    public String sdk = "";

    @SerializedName("aliyun")
    public BeeworksVoiceAliyun aliyunSdk;

    @SerializedName("microsoft")
    public BeeworksMicrosoft microsoftSdk;

    @SerializedName("xunfei")
    public BeeWorksXunfei xunfeiSdk;
}
