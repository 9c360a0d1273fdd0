/*
 * Gson model whose "result" object carries one "result_message" string in Result, beside the
 * inherited status and message fields.
 */
package com.selnotro.atwork.api.sdk.faceBio.facep.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The server's answer to a face check.
 */
public class BizVerifiedResponse extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    public static class Result {

        @SerializedName("result_message")
        public String mResultMsg;
    }
}
