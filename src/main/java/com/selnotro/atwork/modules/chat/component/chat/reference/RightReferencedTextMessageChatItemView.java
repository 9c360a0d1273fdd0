/*
 * Builds the quoting-reply row for quoted text. The constructor passes the session and the plain
 * text content layout to the base class's setup. It then puts a TextChatViewRefreshUIPresenter,
 * bound to this view as its ITextChatView, into the inherited presenter field.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatViewRefreshUIPresenter;

/**
 * An own reply quoting a text.
 */
public class RightReferencedTextMessageChatItemView extends RightBasicReferenceUserChatItemView implements ITextChatView {

    public RightReferencedTextMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_text);
        mChatViewRefreshUIPresenter = new TextChatViewRefreshUIPresenter(this);
    }
}
