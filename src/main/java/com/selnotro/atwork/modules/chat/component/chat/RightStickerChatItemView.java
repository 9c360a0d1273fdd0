/*
 * Shows a sticker sent by the current user in the image content layout and reports a tap to the
 * click listener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatViewRefreshUIPresenter;

/**
 * An own sticker in the chat.
 */
public class RightStickerChatItemView extends RightBasicUserChatItemView implements IStickerChatView {

    public RightStickerChatItemView(Context context, Session session) {
        super(context);
        // Stickers reuse the image layout, whose iv_content is the view that
        // IStickerChatView.contentView() looks up.
        setup(session, R.layout.chat_content_image);
        mChatViewRefreshUIPresenter = new StickerChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // The message is passed on without a cast, so whatever message is bound reaches
        // stickerClick.
        mChatItemClickListener.stickerClick(getMessage());
    }
}
