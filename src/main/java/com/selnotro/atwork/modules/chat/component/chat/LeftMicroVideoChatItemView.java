/*
 * Shows a received micro video in the left frame. Like the voice presenter, this presenter is
 * built from the context as well as this view. A tap hands the message to the listener's
 * micro-video click.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.IMicroVideoChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MicroVideoChatViewRefreshUIPresenter;

/**
 * A received micro video in the chat.
 */
public class LeftMicroVideoChatItemView extends LeftBasicUserChatItemView implements IMicroVideoChatView {

    public LeftMicroVideoChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_micro_video);
        mChatViewRefreshUIPresenter = new MicroVideoChatViewRefreshUIPresenter(context, this);
    }

    @Override
    protected void onContentClick() {
        // The bound message must be a MicroVideoChatMessage, or this cast throws.
        mChatItemClickListener.microVideoClick((MicroVideoChatMessage) getMessage());
    }
}
