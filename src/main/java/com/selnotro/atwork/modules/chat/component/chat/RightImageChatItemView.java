/*
 * Shows an own still image in the right frame, filled by the image presenter. A tap goes to the
 * listener's image click, the same one gif rows use.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatViewRefreshUIPresenter;

/**
 * An own image message in the chat.
 */
public class RightImageChatItemView extends RightBasicUserChatItemView implements IImageChatView {

    public RightImageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_image);
        mChatViewRefreshUIPresenter = new ImageChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // The message is passed uncast, so any bound message type reaches the listener.
        mChatItemClickListener.imageClick(getMessage());
    }
}
