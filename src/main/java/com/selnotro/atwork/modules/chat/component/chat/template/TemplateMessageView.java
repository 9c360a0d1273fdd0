/*
 * Lays out a LeftBasicUserChatItemView row with the plain text content layout and drives it
 * through the text presenter. A template message therefore goes through the same ITextChatView
 * path as an ordinary text message, with no template-specific view code.
 */
package com.selnotro.atwork.modules.chat.component.chat.template;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatViewRefreshUIPresenter;

/**
 * A template message of an app, shown by its title.
 */
public class TemplateMessageView extends LeftBasicUserChatItemView implements ITextChatView {

    public TemplateMessageView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_text);
        mChatViewRefreshUIPresenter = new TextChatViewRefreshUIPresenter(this);
    }
}
