/*
 * Builds the quoting-reply row for a quoted sticker. The constructor gives the base class's setup
 * the image content layout rather than a sticker-specific one. It then binds a
 * StickerChatViewRefreshUIPresenter to this view, through IStickerChatView, in the inherited
 * presenter field.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatViewRefreshUIPresenter;

/**
 * An own reply quoting a sticker.
 */
public class RightReferencedStickerMessageChatItemView extends RightBasicReferenceUserChatItemView implements IStickerChatView {

    public RightReferencedStickerMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_image);
        mChatViewRefreshUIPresenter = new StickerChatViewRefreshUIPresenter(this);
    }
}
