/*
 * Shows a received file that came with a comment, in the anno file layout whose comment and file
 * views IAnnoFileChatView finds by id. A tap is passed to the click listener as a file click.
 */
package com.selnotro.atwork.modules.chat.component.chat.anno;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoFileChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoFileChatViewRefreshUIPresenter;

/**
 * A received file sent with a comment in the chat.
 */
public class LeftAnnoFileChatDetailView extends LeftBasicUserChatItemView implements IAnnoFileChatView {

    public LeftAnnoFileChatDetailView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_anno_file);
        // This is the same presenter type the own-side anno file row uses, so both sides fill the
        // layout the same way.
        mChatViewRefreshUIPresenter = new AnnoFileChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // The message is cast to FileTransferChatMessage and goes to fileClick, the same method
        // the own-side anno file row calls.
        mChatItemClickListener.fileClick((FileTransferChatMessage) getMessage());
    }
}
