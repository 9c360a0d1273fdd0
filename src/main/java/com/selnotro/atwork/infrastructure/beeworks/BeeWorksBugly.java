/*
 * The "bugly" block: an on switch, false when missing, plus the app id and secret.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

public class BeeWorksBugly {

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("appId")
    public String appId;

    @SerializedName("secret")
    public String secret;
}
