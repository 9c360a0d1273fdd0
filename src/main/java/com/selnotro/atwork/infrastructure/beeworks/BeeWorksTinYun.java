/*
 * The "tingyun" block: an on switch, false when missing, plus the app key.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

public class BeeWorksTinYun {

    @SerializedName("enabled")
    public boolean enalbed;

    @SerializedName("appKey")
    public String appKey;
}
