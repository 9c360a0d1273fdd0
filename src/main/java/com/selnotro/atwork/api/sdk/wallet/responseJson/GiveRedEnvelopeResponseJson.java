/*
 * Response to a single give. Its result object carries the new envelope's transaction id, and
 * mResult stays null when the body has no result.
 */
package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

public class GiveRedEnvelopeResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result mResult;

    public static class Result {

        @SerializedName("transaction_id")
        public String mTransactionId;
    }
}
