/*
 * Holds the envelope id for the gain detail query. WalletSyncNetService formats that id into the
 * URL rather than sending this object as a body. The setter returns this, so it chains from
 * newInstance().
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

public class CheckRedEnvelopeGainDetailRequestJson {

    @SerializedName("envelope_id")
    public String mEnvelopeId;

    public static CheckRedEnvelopeGainDetailRequestJson newInstance() {
        return new CheckRedEnvelopeGainDetailRequestJson();
    }

    public CheckRedEnvelopeGainDetailRequestJson setEnvelopeId(String envelopeId) {
        mEnvelopeId = envelopeId;
        return this;
    }
}
