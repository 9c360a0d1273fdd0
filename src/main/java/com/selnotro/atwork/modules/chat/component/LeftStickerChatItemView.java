/*
 * Lays out a received sticker with the image content layout and hands its content to a sticker
 * presenter. A tap on the content reports the message to the click listener.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatViewRefreshUIPresenter;

/**
 * A received sticker in the chat.
 */
public class LeftStickerChatItemView extends LeftBasicUserChatItemView implements IStickerChatView {

    public LeftStickerChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_image);
        mChatViewRefreshUIPresenter = new StickerChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // The base class calls this only outside select mode with a listener and a message set, so
        // neither is null here.
        mChatItemClickListener.stickerClick(getMessage());
    }
}
