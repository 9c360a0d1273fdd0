/*
 * Models the reply to a user pre-registration call. The shared fields come from BasicResponseJSON,
 * and Gson reads the result key into a nested Result holding a pin_code string and a User.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.google.gson.annotations.SerializedName;

public class PreUserRegistryResponseJson extends BasicResponseJSON {

    /**
     * Stays null when the response has no result key.
     */
    @SerializedName("result")
    public Result mResult;

    public class Result {

        @SerializedName("pin_code")
        public String mPinCode;

        @SerializedName("user")
        public User mUser;
    }

}
