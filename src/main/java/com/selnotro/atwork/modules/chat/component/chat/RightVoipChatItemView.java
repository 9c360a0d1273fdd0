/*
 * Shows a voice meeting notice sent by the current user as plain text and passes a tap to the
 * click listener as a voip click.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatViewRefreshUIPresenter;

/**
 * An own voice meeting notice in the chat.
 */
public class RightVoipChatItemView extends RightBasicUserChatItemView implements ITextChatView {

    public RightVoipChatItemView(Context context) {
        super(context);
        // Like the meeting notice row, it passes no session and reuses the text layout and the
        // text presenter.
        setup(null, R.layout.chat_content_text);
        mChatViewRefreshUIPresenter = new TextChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // The cast fails for a message that is not a VoipChatMessage.
        mChatItemClickListener.voipClick((VoipChatMessage) getMessage());
    }
}
