/*
 * Holds the mobile number a wallet secure code is sent to. WalletSyncNetService posts it and
 * parses the reply as a plain BasicResponseJSON.
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

public class SendMobileSecureCodeRequestJson {

    @SerializedName("mobile")
    public String mMobile;

    public static SendMobileSecureCodeRequestJson newInstance() {
        return new SendMobileSecureCodeRequestJson();
    }

    public SendMobileSecureCodeRequestJson setMobile(String mobile) {
        mMobile = mobile;
        return this;
    }
}
