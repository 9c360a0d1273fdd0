/*
 * Shows a text message sent by the current user in the text content layout and passes a tap to the
 * click listener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatViewRefreshUIPresenter;

/**
 * An own text message in the chat.
 */
public class RightTextChatItemView extends RightBasicUserChatItemView implements ITextChatView {

    public RightTextChatItemView(Context context, Session session) {
        super(context);
        // For ITextChatView.contentView() to return a view, chat_content_text must contain
        // tv_content.
        setup(session, R.layout.chat_content_text);
        mChatViewRefreshUIPresenter = new TextChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // The second argument is always null here. The message is cast to TextChatMessage, which
        // fails for any other bound type.
        mChatItemClickListener.textClick((TextChatMessage) getMessage(), null);
    }
}
