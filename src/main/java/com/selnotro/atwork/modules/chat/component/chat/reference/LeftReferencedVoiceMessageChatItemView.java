/*
 * Builds a received reply whose quote is a voice message: the voice layout fills the quote slot,
 * and its presenter shows duration and state.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceChatViewRefreshUIPresenter;

/**
 * A received reply quoting a voice message.
 */
public class LeftReferencedVoiceMessageChatItemView extends LeftBasicReferenceUserChatItemView implements IVoiceChatView {

    public LeftReferencedVoiceMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_voice);
        // The presenter keeps the context so that playOrStop can start playback through
        // AudioRecord.
        mChatViewRefreshUIPresenter = new VoiceChatViewRefreshUIPresenter(context, this);
    }
}
