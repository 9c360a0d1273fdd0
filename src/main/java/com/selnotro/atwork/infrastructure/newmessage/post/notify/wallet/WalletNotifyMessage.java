/*
 * Holds a wallet notice filled by pareInfo. It reads the base post fields first, then the
 * operation, transaction user and domain, envelope id, and conversation id, name and type from the
 * nested body. pareInfo is protected and this class has no factory, so code in the package or a
 * subclass creates the instance and calls it.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

public class WalletNotifyMessage extends NotifyPostMessage {

    /**
     * Body keys read by pareInfo; the value under ENVELOP_ID goes into mRedEnvelopeId.
     */
    public static final String OPERATION = "operation";
    public static final String TRANSACTION_USER_ID = "transaction_user_id";
    public static final String TRANSACTION_DOMAIN_ID = "transaction_domain_id";
    public static final String ENVELOP_ID = "envelop_id";
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String CONVERSATION_NAME = "conversation_name";
    public static final String CONVERSATION_TYPE = "conversation_type";

    public Operation mOperation;
    public String mTransactionUserId;
    public String mTransactionDomainId;
    public String mRedEnvelopeId;
    public String mConversationId;
    public String mConversationName;
    public ParticipantType mConversationType;

    protected void pareInfo(Map<String, Object> map) {
        initPostTypeMessageValue(map);

        Map<String, Object> body = (Map<String, Object>) map.get("body");
        // An unrecognised or missing operation becomes UNKNOWN.
        mOperation = Operation.fromStringValue(ChatPostMessage.getString(body, OPERATION));
        mTransactionUserId = ChatPostMessage.getString(body, TRANSACTION_USER_ID);
        mTransactionDomainId = ChatPostMessage.getString(body, TRANSACTION_DOMAIN_ID);
        mRedEnvelopeId = ChatPostMessage.getString(body, ENVELOP_ID);
        mConversationId = ChatPostMessage.getString(body, CONVERSATION_ID);
        mConversationName = ChatPostMessage.getString(body, CONVERSATION_NAME);
        // The conversation type text is mapped to a participant type through
        // ParticipantType.toParticipantType.
        mConversationType = ParticipantType.toParticipantType(ChatPostMessage.getString(body, CONVERSATION_TYPE));
    }

    public enum Operation {

        RED_ENVELOPE, UNKNOWN;

        public static Operation fromStringValue(String value) {
            // The match ignores case; anything other than "RED_ENVELOPE", including null, yields
            // UNKNOWN.
            if ("RED_ENVELOPE".equalsIgnoreCase(value)) {
                return RED_ENVELOPE;
            }
            return UNKNOWN;
        }
    }
}
