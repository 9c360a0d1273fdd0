/*
 * Shows a received voice message in the left frame, with a presenter built from the context and
 * this view. A tap does not go through the click listener. It calls the presenter's playOrStop
 * with the message.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceChatViewRefreshUIPresenter;

/**
 * A received voice message in the chat; a tap plays it.
 */
public class LeftVoiceChatItemView extends LeftBasicUserChatItemView implements IVoiceChatView {

    public LeftVoiceChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_voice);
        mChatViewRefreshUIPresenter = new VoiceChatViewRefreshUIPresenter(context, this);
    }

    /**
     * The cast relies on the constructor having stored a VoiceChatViewRefreshUIPresenter in this
     * field, and the bound message must be a VoiceChatMessage.
     */
    @Override
    protected void onContentClick() {
        ((VoiceChatViewRefreshUIPresenter) mChatViewRefreshUIPresenter).playOrStop((VoiceChatMessage) getMessage());
    }
}
