/*
 * Shows a received audio conference notice as text in the left frame, without a session, filled by
 * the text presenter. The content tap is not overridden, so any tap action comes from the base
 * row.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatViewRefreshUIPresenter;

/**
 * A received audio conference notice in the chat.
 */
public class LeftESpaceChatItemView extends LeftBasicUserChatItemView implements ITextChatView {

    public LeftESpaceChatItemView(Context context) {
        super(context);
        setup(null, R.layout.chat_content_text);
        mChatViewRefreshUIPresenter = new TextChatViewRefreshUIPresenter(this);
    }
}
