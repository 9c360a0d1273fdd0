/*
 * Pairs a mobile number with the code received on it. Posting this through
 * verifyWalletMobileSecureCode yields a response that carries a captcha key. The setters chain
 * from newInstance().
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

public class VerifyWalletMobileSecureCodeRequestJson {

    @SerializedName("mobile")
    public String mMobile;

    @SerializedName("code")
    public String mCode;

    public static VerifyWalletMobileSecureCodeRequestJson newInstance() {
        return new VerifyWalletMobileSecureCodeRequestJson();
    }

    public VerifyWalletMobileSecureCodeRequestJson setMobile(String mobile) {
        mMobile = mobile;
        return this;
    }

    public VerifyWalletMobileSecureCodeRequestJson setCode(String code) {
        mCode = code;
        return this;
    }
}
