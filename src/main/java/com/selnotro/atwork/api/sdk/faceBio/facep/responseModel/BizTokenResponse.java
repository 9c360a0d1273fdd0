package com.selnotro.atwork.api.sdk.faceBio.facep.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The server's face check token of the login user.
 */
public class BizTokenResponse extends BasicResponseJSON {

    @SerializedName("result")
    public FaceBizInfo result;
}
