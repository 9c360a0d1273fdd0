/*
 * Response to a multi-discussion give. "result" is a list in which each entry pairs a transaction
 * id with the receiver it was made for, given as discussion id and domain id, the same shape the
 * request sends.
 */
package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

import java.util.ArrayList;
import java.util.List;

/**
 * One envelope per discussion, each with its own transaction id.
 */
public class GiveMultiDiscussionRedEnvelopeResponseJson extends BasicResponseJSON {

    /**
     * Starts empty, but an explicit null result in the body makes Gson set it to null.
     */
    @SerializedName("result")
    public List<Result> mResults = new ArrayList<>();

    public static class Result {

        @SerializedName("transaction_id")
        public String mTransactionId;

        @SerializedName("receiver")
        public Receiver mReceiver;
    }

    public static class Receiver {

        @SerializedName("to")
        public String mTo;

        @SerializedName("domain_id")
        public String mDomainId;
    }
}
