/*
 * Gson field holding the transaction_id JSON key of a request.
 */
package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

public class GetRedEnvelopeDetailRequest {

    @SerializedName("transaction_id")
    public String mTransactionId;
}
