/*
 * Shows an own gif in the right frame, filled by the gif presenter. A tap goes to the same
 * listener image click that still images use.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IGifChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.GifChatViewRefreshUIPresenter;

/**
 * An own gif message in the chat.
 */
public class RightGifChatItemView extends RightBasicUserChatItemView implements IGifChatView {

    public RightGifChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_gif);
        mChatViewRefreshUIPresenter = new GifChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // The message is passed as its base type, so no cast can fail here.
        mChatItemClickListener.imageClick(getMessage());
    }
}
