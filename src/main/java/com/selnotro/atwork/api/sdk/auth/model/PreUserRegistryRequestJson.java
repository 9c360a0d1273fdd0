package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Checks the SMS code sent to a phone; the server answers a pin code for the next step and the
 * phone's user, if it has one.
 */
public class PreUserRegistryRequestJson {

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("ip")
    public String mIp;

    @SerializedName("secure_code")
    public String mSecureCode;

    @SerializedName("username")
    public String mUsername;
}
