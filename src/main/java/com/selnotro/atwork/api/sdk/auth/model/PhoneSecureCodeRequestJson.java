package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to send a secure code by SMS to a phone, for registering or logging in with it.
 */
public class PhoneSecureCodeRequestJson {

    @SerializedName("domain_id")
    public String mDomainId;

    /** digits of the code */
    @SerializedName("bit")
    public int mBit;

    /** seconds before another code may be sent */
    @SerializedName("frozen_seconds")
    public long mFrozenSeconds;

    /** seconds the code stays valid */
    @SerializedName("survival_seconds")
    public long mSurvivalSeconds;

    @SerializedName("type")
    public String mType;

    @SerializedName("check_in")
    public boolean checkIn;

    @SerializedName("addresser")
    public String mAddresser;

    @SerializedName("subsystem")
    public String mSubsystem;

    @SerializedName("recipient")
    public String mRecipient;
}
