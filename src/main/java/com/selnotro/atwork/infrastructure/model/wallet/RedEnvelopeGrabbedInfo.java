package com.selnotro.atwork.infrastructure.model.wallet;

import com.google.gson.annotations.SerializedName;

/**
 * One grab of an envelope: who took it, when, how much, and whether it was the largest share.
 */
public class RedEnvelopeGrabbedInfo {

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("grab_time")
    public long mGrabTime;

    @SerializedName("amount")
    public long mAmount;

    @SerializedName("optimum")
    public boolean mOptimum;
}
