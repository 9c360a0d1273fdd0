package com.selnotro.atwork.infrastructure.model.wallet;

import android.content.Context;

/**
 * What the envelope detail screen shows, read from the local chat message or the server's answer.
 */
public interface IRedEnvelopeDetailInterface {

    String getTransactionId();

    String getSenderId();

    String getSenderDomainId();

    String getReceiverId();

    long getGrabbedMoney(Context context);

    String getRemark();

    RedEnvelopeRule getRedEnvelopeRule();

    boolean isFromDiscussionChat();
}
