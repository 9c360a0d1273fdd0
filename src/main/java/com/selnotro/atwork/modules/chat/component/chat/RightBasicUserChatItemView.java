package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;

/**
 * An own message's row: adds the send state to the basic row.
 */
public abstract class RightBasicUserChatItemView extends BasicChatItemView {

    public RightBasicUserChatItemView(Context context) {
        super(context);
    }

    public RightBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);

        ChatSendStatusView chatSendStatusView = getChatSendStatusView();
        if (null != chatSendStatusView) {
            chatSendStatusView.setChatPostMessage(message);
        }
    }

    protected abstract ChatSendStatusView getChatSendStatusView();
}
