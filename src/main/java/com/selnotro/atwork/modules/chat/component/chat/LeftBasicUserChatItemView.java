package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.utils.ContactShowNameHelper;

/**
 * A received message's row: adds the sender's name to the basic row.
 */
public abstract class LeftBasicUserChatItemView extends BasicChatItemView {

    public LeftBasicUserChatItemView(Context context) {
        super(context);
    }

    public LeftBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);

        TextView nameView = getNameView();
        if (null != nameView) {
            String discussionId = ParticipantType.Discussion == message.mToType ? message.to : null;
            ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(nameView)
                    .setUserId(message.from)
                    .setDomainId(message.mFromDomain)
                    .setDiscussionId(discussionId));
        }
    }

    protected abstract TextView getNameView();

    protected abstract TextView getSubTitleView();

    public abstract View getTagLinerLayout();

    protected abstract TextView getConfirmEmergencyView();
}
