/*
 * The "setting" block. getHttpDnsSetting returns null when "httpDns" is absent, and enable is
 * false when its key is missing.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

public class BeeWorksSetting {

    @SerializedName("httpDns")
    private HttpDnsSetting mHttpDnsSetting;

    public HttpDnsSetting getHttpDnsSetting() {
        return mHttpDnsSetting;
    }

    public static class HttpDnsSetting {

        @SerializedName("enable")
        public boolean enable;
    }
}
