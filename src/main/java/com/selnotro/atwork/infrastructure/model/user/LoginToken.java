package com.selnotro.atwork.infrastructure.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * The token the server gives at login; with no bound phone it carries the mobile and pin id to bind.
 */
public class LoginToken {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("client_id")
    public String clientId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("issued_time")
    public long issuedTime;

    @SerializedName("expire_time")
    public long expireTime;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("pin_id")
    public String pinId;
}
