/*
 * Parses a bing notice from a map: first the base post fields, then the operation, bing id and
 * operator from the nested body. Unlike chat messages, no chat-type fields are initialised.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

/**
 * A bing state notice; COMPLETED means mOperator confirmed the bing mBingId.
 */
public class BingNotifyMessage extends NotifyPostMessage {

    /**
     * Body keys read by getBingNotifyMessageFromJson.
     */
    public static final String OPERATION = "operation";
    public static final String BING_ID = "bing_id";
    public static final String OPERATOR = "operator";

    @Expose
    public Operation mOperation;
    @Expose
    public String mBingId;
    @Expose
    public String mOperator;

    public static BingNotifyMessage getBingNotifyMessageFromJson(Map<String, Object> map) {
        BingNotifyMessage bingNotifyMessage = new BingNotifyMessage();
        bingNotifyMessage.initPostTypeMessageValue(map);
        Map<String, Object> body = (Map<String, Object>) map.get("body");
        // An unrecognised or missing operation becomes UNKNOWN.
        bingNotifyMessage.mOperation = Operation.fromStringValue(ChatPostMessage.getString(body, OPERATION));
        bingNotifyMessage.mBingId = ChatPostMessage.getString(body, BING_ID);
        bingNotifyMessage.mOperator = ChatPostMessage.getString(body, OPERATOR);
        return bingNotifyMessage;
    }

    public enum Operation {

        COMPLETED, UNKNOWN;

        public static Operation fromStringValue(String value) {
            // The match ignores case, so "completed" gives COMPLETED; null or any other text gives
            // UNKNOWN, because equalsIgnoreCase returns false for null.
            if ("COMPLETED".equalsIgnoreCase(value)) {
                return COMPLETED;
            }
            return UNKNOWN;
        }
    }
}
