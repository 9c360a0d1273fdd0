/*
 * Represents a red-envelope chat message that carries a transaction id, a RedEnvelopeRule and a
 * remark, plus local values for the grabbed amount, snapped-up state and expiry. Outgoing messages
 * are put together by the nested Builder, which also fixes the sender-side status values. Incoming
 * messages are rebuilt from a parsed post map by getRedEnvelopeChatMessageFromJson. getChatBody
 * writes the three envelope values under the same keys the parser reads back, and the
 * IRedEnvelopeDetailInterface getters return the stored fields unchanged.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.wallet.IRedEnvelopeDetailInterface;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class RedEnvelopeChatMessage extends ChatPostMessage implements IRedEnvelopeDetailInterface {

    /**
     * These keys are shared by getChatBody and the JSON parser, so renaming one on a single side
     * would stop a written body from being read back.
     */
    private static final String TRANSACTION_ID = "transaction_id";
    private static final String ENVELOP_TYPE = "envelop_type";
    private static final String ENVELOP_REMARK = "envelop_remark";

    //为红包分配的流水号
    @Expose
    public String mTransactionId;

    @Expose
    public RedEnvelopeRule mRedEnvelopeRule;

    //用户给出的红包备注
    @Expose
    public String mRemark;

    /**
     * A value of -1 means no amount has been recorded, and getGrabbedMoney returns it as is until
     * updateGrabbedMoney stores a value.
     */
    @Expose
    public long mGrabbedMoney = -1L;

    //红包是否已被抢
    @Expose
    public boolean mSnappedUp;

    //当前红包是否被过期的状态
    @Expose
    public boolean mRedEnvelopeExpired;

    /**
     * Every new instance, whether built or parsed, gets the current time as its delivery time and
     * a fresh random UUID string as its delivery id.
     */
    public RedEnvelopeChatMessage() {
        super();
        this.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        this.deliveryId = UUID.randomUUID().toString();
    }

    /**
     * The amount is stored on every call, but the snapped-up flag is set only when
     * isFromUserChat() is true; for example, updateGrabbedMoney(500) on such a message leaves
     * mGrabbedMoney at 500 and mSnappedUp true, and otherwise mSnappedUp keeps its old value.
     */
    public void updateGrabbedMoney(long grabbedMoney){
        mGrabbedMoney = grabbedMoney;

        if (isFromUserChat()) {
            mSnappedUp = true;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * This method and updateRedEnvelopeExpiredStatus only ever set their flag to true, and no
     * method here sets either flag back to false.
     */
    public void updateSnappedUpStatus() {
        mSnappedUp = true;
    }

    public void updateRedEnvelopeExpiredStatus() {
        mRedEnvelopeExpired = true;
    }

    @Override
    public ChatPostMessage.ChatType getChatType() {
        return ChatType.RED_ENVELOP;
    }

    @Override
    public String getSessionShowTitle() {
        // A remark of "Thanks" gives "[红包]Thanks", and a null remark is joined as the text "null".
        return "[红包]" + mRemark;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(TRANSACTION_ID, mTransactionId);
        // The rule travels as its toString text and the parser turns it back with
        // RedEnvelopeRule.valueOf, so the two must stay compatible; mRedEnvelopeRule must be
        // non-null before this call.
        body.put(ENVELOP_TYPE, mRedEnvelopeRule.toString());
        body.put(ENVELOP_REMARK, mRemark);

        // The three envelope keys are put first, and setBasicChatBody then receives the same map.
        setBasicChatBody(body);
        return body;
    }

    @Override
    public String getTransactionId() {
        return mTransactionId;
    }

    @Override
    public String getSenderId() {
        return from;
    }

    @Override
    public String getSenderDomainId() {
        return mFromDomain;
    }

    @Override
    public String getReceiverId() {
        return to;
    }

    @Override
    public long getGrabbedMoney(Context context) {
        return mGrabbedMoney;
    }

    @Override
    public String getRemark() {
        return mRemark;
    }

    @Override
    public RedEnvelopeRule getRedEnvelopeRule() {
        return mRedEnvelopeRule;
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    @Override
    public String getSearchAbleString() {
        //TODO RedEnvelope SearchAbleString
        return null;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }


    /**
     * Post-level values are read before the body. Only the transaction id, rule and remark come
     * from the body, and the body type is the envelope's; the grabbed amount, snapped-up flag and expired flag keep their defaults.
     */
    public static RedEnvelopeChatMessage getRedEnvelopeChatMessageFromJson(Map<String, Object> chatPostJsonMap) throws JSONException {
        RedEnvelopeChatMessage redEnvelopeChatMessage = new RedEnvelopeChatMessage();

        redEnvelopeChatMessage.initPostTypeMessageValue(chatPostJsonMap);

        // The body entry is cast without a check, so a body that is not a map throws
        // ClassCastException at this point.
        Map<String, Object> bodyMap = (Map<String, Object>) chatPostJsonMap.get("body");
        redEnvelopeChatMessage.initChatTypeMessageValue(bodyMap);

        redEnvelopeChatMessage.mTransactionId = ChatPostMessage.getString(bodyMap, TRANSACTION_ID);
        // valueOf receives whatever getString returns for envelop_type, which has to match the
        // text getChatBody wrote from the rule.
        redEnvelopeChatMessage.mRedEnvelopeRule = RedEnvelopeRule.valueOf(ChatPostMessage.getString(bodyMap, ENVELOP_TYPE));
        redEnvelopeChatMessage.mRemark = ChatPostMessage.getString(bodyMap, ENVELOP_REMARK);
        redEnvelopeChatMessage.mBodyType = BodyType.RedEnvelop;
        return redEnvelopeChatMessage;
    }


    /**
     * Collects the recipient and envelope values for an outgoing message, with each setter
     * returning the builder for chaining; build() copies the values into a new message without
     * checking them, so any value not set stays null.
     */
    public static class Builder {

        public Context mContext;

        public String mTo;
        public String mToDomainId;
        public String mDisplayName;
        public String mDisplayAvatar;
        public String mOrgId;
        public ParticipantType mToType;

        //红包id
        public String mTransactionId;
        public String mRemark;
        public RedEnvelopeRule mRedEnvelopeRule;

        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder setTo(String to) {
            this.mTo = to;
            return this;
        }

        public Builder setToDomainId(String toDomainId) {
            this.mToDomainId = toDomainId;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.mDisplayName = displayName;
            return this;
        }

        public Builder setDisplayAvatar(String displayAvatar) {
            this.mDisplayAvatar = displayAvatar;
            return this;
        }

        public Builder setOrgId(String orgId) {
            this.mOrgId = orgId;
            return this;
        }

        public Builder setToType(ParticipantType toType) {
            this.mToType = toType;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.mTransactionId = transactionId;
            return this;
        }

        public Builder setRemark(String remark) {
            this.mRemark = remark;
            return this;
        }

        public Builder setRedEnvelopeRule(RedEnvelopeRule redEnvelopeRule) {
            this.mRedEnvelopeRule = redEnvelopeRule;
            return this;
        }

        public RedEnvelopeChatMessage build() {
            RedEnvelopeChatMessage redEnvelopeChatMessage = new RedEnvelopeChatMessage();
            // The sender information is built from the context given to setContext before the
            // recipient fields are copied.
            redEnvelopeChatMessage.buildSenderInfo(mContext);
            redEnvelopeChatMessage.to = mTo;
            redEnvelopeChatMessage.mToDomain = mToDomainId;

            redEnvelopeChatMessage.mDisplayName = mDisplayName;
            redEnvelopeChatMessage.mDisplayAvatar = mDisplayAvatar;
            redEnvelopeChatMessage.mOrgId = mOrgId;
            redEnvelopeChatMessage.mToType = mToType;

            // These status values are the same for every built message: sent by a user from this
            // side, already marked read, and in the Sending state.
            redEnvelopeChatMessage.mFromType = ParticipantType.User;
            redEnvelopeChatMessage.mBodyType = BodyType.RedEnvelop;
            redEnvelopeChatMessage.read = ReadStatus.AbsolutelyRead;
            redEnvelopeChatMessage.chatSendType = ChatSendType.SENDER;
            redEnvelopeChatMessage.chatStatus = ChatStatus.Sending;

            redEnvelopeChatMessage.mTransactionId = mTransactionId;
            redEnvelopeChatMessage.mRemark = mRemark;
            redEnvelopeChatMessage.mRedEnvelopeRule = mRedEnvelopeRule;

            return redEnvelopeChatMessage;
        }
    }
}
