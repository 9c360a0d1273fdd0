/*
 * Shows a meeting notice sent by the current user as a text bubble and hands a tap on it to the
 * click listener as a meeting click.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatViewRefreshUIPresenter;

/**
 * An own meeting notice in the chat.
 */
public class RightMeetingNoticeChatItemView extends RightBasicUserChatItemView implements ITextChatView {

    public RightMeetingNoticeChatItemView(Context context) {
        super(context);
        // No session is passed here, as in the voip row, while most other own-message rows pass
        // the session from their constructor.
        setup(null, R.layout.chat_content_text);
        mChatViewRefreshUIPresenter = new TextChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // The cast fails if the bound message is not a MeetingNoticeChatMessage, and no listener
        // null check is made here.
        mChatItemClickListener.meetingClick((MeetingNoticeChatMessage) getMessage());
    }
}
