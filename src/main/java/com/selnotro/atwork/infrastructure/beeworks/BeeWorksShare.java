/*
 * The "share" block. The WeChat part starts as an empty, disabled object, so it is non-null when
 * "wx" is missing.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

public class BeeWorksShare {

    @SerializedName("wx")
    public ShareWX mShareWX = new ShareWX();

    public static class ShareWX {

        @SerializedName("enable")
        public boolean enable;

        @SerializedName("appId")
        public String appId;
    }
}
