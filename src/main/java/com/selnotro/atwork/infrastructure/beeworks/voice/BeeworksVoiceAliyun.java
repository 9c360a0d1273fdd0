/*
 * The "aliyun" voice block: the app key, key id and key secret, readable only through getters and
 * null when absent.
 */
package com.selnotro.atwork.infrastructure.beeworks.voice;

import com.google.gson.annotations.SerializedName;

public class BeeworksVoiceAliyun {

    @SerializedName("appKey")
    private String appKey;

    @SerializedName("keyId")
    private String keyId;

    @SerializedName("keySecret")
    private String keySecret;

    public String getAppKey() {
        return appKey;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getKeySecret() {
        return keySecret;
    }
}
