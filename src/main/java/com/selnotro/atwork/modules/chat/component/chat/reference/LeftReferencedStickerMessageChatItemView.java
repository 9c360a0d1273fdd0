/*
 * Builds a received reply whose quote is a sticker, shown through the image content layout in the
 * quote slot.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatViewRefreshUIPresenter;

/**
 * A received reply quoting a sticker.
 */
public class LeftReferencedStickerMessageChatItemView extends LeftBasicReferenceUserChatItemView implements IStickerChatView {

    public LeftReferencedStickerMessageChatItemView(Context context, Session session) {
        super(context);
        // The sticker reuses the image content layout; the sticker presenter fills that layout's
        // content view.
        setup(session, R.layout.chat_content_image);
        mChatViewRefreshUIPresenter = new StickerChatViewRefreshUIPresenter(this);
    }
}
