package com.selnotro.atwork.infrastructure.model.wallet;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The current user's wallet: balance in cents, bonus points and the bound mobile.
 */
public class WalletAccount {

    @SerializedName("fortunes")
    public long mFortunes;

    @SerializedName("bonus_points")
    public long mBonusPoints;

    @SerializedName("mobile")
    public String mMobile;

    @SerializedName("mass_enabled")
    public boolean mMassEnabled;

    public boolean isBind() {
        return !TextUtils.isEmpty(mMobile);
    }
}
