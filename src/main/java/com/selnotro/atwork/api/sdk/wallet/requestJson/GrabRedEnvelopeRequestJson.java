/*
 * Body for grabbing an envelope, built through Builder. Each setter writes straight into the one
 * instance that build() returns. Calling build() twice therefore yields the same object, and
 * setter calls made after build() still change it. WalletSyncNetService also formats the envelope
 * id into the grab URL.
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

public class GrabRedEnvelopeRequestJson {

    @SerializedName("envelope_id")
    public String mEnvelopeId;

    @SerializedName("receiver_id")
    public String mReceiverId;

    @SerializedName("receiver_type")
    public String mReceiverType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final GrabRedEnvelopeRequestJson mRequestJson = new GrabRedEnvelopeRequestJson();

        public Builder setEnvelopeId(String envelopeId) {
            mRequestJson.mEnvelopeId = envelopeId;
            return this;
        }

        public Builder setReceiverId(String receiverId) {
            mRequestJson.mReceiverId = receiverId;
            return this;
        }

        public Builder setReceiverType(String receiverType) {
            mRequestJson.mReceiverType = receiverType;
            return this;
        }

        public GrabRedEnvelopeRequestJson build() {
            return mRequestJson;
        }
    }
}
