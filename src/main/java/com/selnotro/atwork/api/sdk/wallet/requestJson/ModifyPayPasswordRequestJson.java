/*
 * Body for changing the pay password when the current one is known, holding the original and the
 * new password. Both are set through chaining setters starting from newInstance() and serialised
 * by Gson.
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

public class ModifyPayPasswordRequestJson {

    @SerializedName("original_password")
    public String mOriginalPassword;

    @SerializedName("new_password")
    public String mNewPassword;

    public static ModifyPayPasswordRequestJson newInstance() {
        return new ModifyPayPasswordRequestJson();
    }

    public ModifyPayPasswordRequestJson setOriginalPassword(String originalPassword) {
        mOriginalPassword = originalPassword;
        return this;
    }

    public ModifyPayPasswordRequestJson setNewPassword(String newPassword) {
        mNewPassword = newPassword;
        return this;
    }
}
