/*
 * Builds an undo event sent from the login user to a bing, naming one reply to withdraw.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.event;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Withdraws the login user's replies in a bing.
 */
public class BingUndoEventMessage extends UndoEventMessage {

    public static BingUndoEventMessage newUndoEventMessage(Context context, String bingId, String bingDomainId, String replyId) {
        BingUndoEventMessage undoEventMessage = new BingUndoEventMessage();
        // Each call gets a new random delivery id and the current time.
        undoEventMessage.deliveryId = UUID.randomUUID().toString();
        undoEventMessage.deliveryTime = System.currentTimeMillis();
        undoEventMessage.from = LoginUserInfo.getInstance().getLoginUserId(context);
        undoEventMessage.mFromType = ParticipantType.User;
        // The sender id and domain come from LoginUserInfo, looked up with the given context.
        undoEventMessage.mFromDomain = LoginUserInfo.getInstance().getLoginUserBasic(context).mDomainId;
        undoEventMessage.to = bingId;
        undoEventMessage.mToType = ParticipantType.Bing;
        undoEventMessage.mToDomain = bingDomainId;
        // Replaces the default list so that it holds exactly the one reply id.
        undoEventMessage.mEnvIds = new ArrayList<>();
        undoEventMessage.mEnvIds.add(replyId);
        return undoEventMessage;
    }
}
