/*
 * Gson model of the reply to creating an organisation: the base response fields plus a result
 * object holding the new org_code.
 */
package com.selnotro.atwork.api.sdk.organization.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The organisation just created.
 */
public class CreateOrgResponse extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    public static class Result {

        @SerializedName("org_code")
        public String orgCode;
    }
}
