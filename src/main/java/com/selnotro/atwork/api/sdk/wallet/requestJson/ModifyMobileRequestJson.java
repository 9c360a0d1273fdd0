/*
 * Body for changing the wallet's mobile number: a password and a captcha key. Both are set through
 * chaining setters starting from newInstance() and serialised by Gson under password and
 * captcha_key.
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

public class ModifyMobileRequestJson {

    @SerializedName("password")
    public String mPassword;

    @SerializedName("captcha_key")
    public String mCaptchaKey;

    public static ModifyMobileRequestJson newInstance() {
        return new ModifyMobileRequestJson();
    }

    public ModifyMobileRequestJson setPassword(String password) {
        mPassword = password;
        return this;
    }

    public ModifyMobileRequestJson setCaptchaKey(String captchaKey) {
        mCaptchaKey = captchaKey;
        return this;
    }
}
