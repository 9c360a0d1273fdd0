/*
 * Parses a wallet notification about a red envelope action and classifies it. After the parent
 * parser handles the shared wallet fields, pareInfo reads the last-envelope flag, the operator and
 * the envelope operation from the body. isRedEnvelopeGrab later combines the inherited operation
 * with that envelope operation.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

public class RedEnvelopeHandleNotifyMessage extends WalletNotifyMessage {
    public static String LAST_ENVELOP = "last_envelop";
    public static String ENVELOP_OPS = "envelop_ops";
    public static String ENVELOP_OPERATOR_ID = "envelop_operator_id";
    public static String ENVELOP_OPERATOR_DOMAIN = "envelop_operator_domain";

    public boolean mIsLastEnvelop;
    public EnvelopOps mEnvelopOps;
    public String mOperatorId;
    public String mOperatorDomain;

    public static RedEnvelopeHandleNotifyMessage getRedEnvelopeHandleNotifyMessageFromJson(Map<String, Object> map) {
        RedEnvelopeHandleNotifyMessage redEnvelopeHandleNotifyMessage = new RedEnvelopeHandleNotifyMessage();
        redEnvelopeHandleNotifyMessage.pareInfo(map);
        return redEnvelopeHandleNotifyMessage;
    }

    @Override
    protected void pareInfo(Map<String, Object> map) {
        // Runs first, so the inherited wallet fields are set before the body fields below.
        super.pareInfo(map);

        Map body = (Map<String, Object>) map.get("body");
        mIsLastEnvelop = ChatPostMessage.getBoolean(body, LAST_ENVELOP);
        mOperatorId = ChatPostMessage.getString(body, ENVELOP_OPERATOR_ID);
        mOperatorDomain = ChatPostMessage.getString(body, ENVELOP_OPERATOR_DOMAIN);
        mEnvelopOps = EnvelopOps.fromStringValue(ChatPostMessage.getString(body, ENVELOP_OPS));
        // mTransactionUserId is an inherited field; this subclass takes it from the body.
        mTransactionUserId = ChatPostMessage.getString(body, TRANSACTION_USER_ID);
    }

    /**
     * True only when both hold: the inherited operation is RED_ENVELOPE and the parsed envelope
     * operation is GRAB.
     */
    public boolean isRedEnvelopeGrab() {
        return (Operation.RED_ENVELOPE == mOperation) && (EnvelopOps.GRAB == mEnvelopOps);
    }

    public enum EnvelopOps {

        GRAB, UNKNOWN;

        /**
         * Matches case-insensitively, and a null or unrecognized value yields UNKNOWN: "grab"
         * gives GRAB, "OPEN" gives UNKNOWN.
         */
        public static EnvelopOps fromStringValue(String value) {

            if("GRAB".equalsIgnoreCase(value)) {

                return GRAB;
            }

            return UNKNOWN;

        }
    }
}
