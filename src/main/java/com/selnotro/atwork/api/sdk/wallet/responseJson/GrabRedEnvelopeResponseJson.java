/*
 * Response to a grab. Gson leaves the amount at 0 when that field is absent, and mResult stays
 * null when there is no result object.
 */
package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

public class GrabRedEnvelopeResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result mResult;

    public static class Result {

        /** the grabbed amount, in cents */
        @SerializedName("amount")
        public long mAmount;
    }
}
