package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;

/**
 * The server's read/unread state of a message per recipient.
 */
public class QueryReadOrUnreadResponse {

    public static class QueryReadUnreadResult {

        @SerializedName("to")
        public String to;
    }
}
