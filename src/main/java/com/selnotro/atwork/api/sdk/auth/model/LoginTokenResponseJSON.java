/*
 * Maps the token endpoint's result to a LoginToken; saveToShared passes it to the LoginUserInfo
 * singleton.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.LoginToken;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The answer of the token (login) endpoint.
 */
public class LoginTokenResponseJSON extends BasicResponseJSON {

    @SerializedName("result")
    public LoginToken mLoginToken;

    public void saveToShared(Context context) {
        // mLoginToken stays null when the answer has no result, and that null is passed on.
        LoginUserInfo.getInstance().setLoginToken(context, mLoginToken);
    }
}
