/*
 * Reply to checking the wallet's mobile secure code; Gson reads its "result" object into Result.
 */
package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

public class VerifyWalletMobileSecureCodeResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result mResult;

    /**
     * Gson skips any result field besides captcha_key.
     */
    public static class Result {

        /** authorises the following mobile or pay password change */
        @SerializedName("captcha_key")
        public String mCaptchaKey;
    }
}
