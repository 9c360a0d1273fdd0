/*
 * Shows an own file in the right frame, using the same file layout that ChatFileItemView inflates,
 * filled by the file presenter. A tap hands the message to the listener's file click.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatViewRefreshUIPresenter;

/**
 * An own file in the chat.
 */
public class RightFileChatDetailItemView extends RightBasicUserChatItemView implements IFileChatView {

    public RightFileChatDetailItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_file);
        mChatViewRefreshUIPresenter = new FileChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // The bound message must be a FileTransferChatMessage, or this cast throws.
        mChatItemClickListener.fileClick((FileTransferChatMessage) getMessage());
    }
}
