/*
 * Parses a red envelope rollback wallet notification: the factory creates an instance, and
 * pareInfo lets the parent fill the shared wallet fields, then reads the rolled-back amount and
 * remark from the nested body map.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

public class RedEnvelopeRollbackNotifyMessage extends WalletNotifyMessage {
    /**
     * Private, so only this class uses these body keys.
     */
    private static final String TRANSACTION_AMOUNT = "transaction_amount";
    private static final String TRANSACTION_REMARK = "transaction_remark";

    public long mTransactionAmount;
    public String mTransactionRemark;

    public static RedEnvelopeRollbackNotifyMessage getRedEnvelopeRollbackNotifyMessageFromJson(Map<String, Object> map) {
        RedEnvelopeRollbackNotifyMessage redEnvelopeRollbackNotifyMessage = new RedEnvelopeRollbackNotifyMessage();
        redEnvelopeRollbackNotifyMessage.pareInfo(map);
        return redEnvelopeRollbackNotifyMessage;
    }

    @Override
    protected void pareInfo(Map<String, Object> map) {
        // Runs before the body reads, so the inherited wallet fields are filled first.
        super.pareInfo(map);

        Map body = (Map<String, Object>) map.get("body");
        // Read as a long through getLong; the class applies no unit conversion.
        mTransactionAmount = ChatPostMessage.getLong(body, TRANSACTION_AMOUNT);
        mTransactionRemark = ChatPostMessage.getString(body, TRANSACTION_REMARK);
    }
}
