/*
 * Shows a received bundle of merged messages in the left frame using the multipart layout and
 * presenter. A tap hands the message to the listener's multipart click, which handles opening the
 * bundle.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatViewRefreshUIPresenter;

/**
 * A received merged messages in the chat.
 */
public class LeftMultipartChatItemView extends LeftBasicUserChatItemView implements IMultipartChatView {

    public LeftMultipartChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_multipart);
        mChatViewRefreshUIPresenter = new MultipartChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // The bound message must be a MultipartChatMessage, or this cast throws.
        mChatItemClickListener.multipartClick((MultipartChatMessage) getMessage());
    }
}
