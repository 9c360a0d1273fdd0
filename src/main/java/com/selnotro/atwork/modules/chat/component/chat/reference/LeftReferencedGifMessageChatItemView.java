/*
 * Builds a received reply whose quote is a gif: the gif layout fills the quote slot, and the gif
 * presenter shows it.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IGifChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.GifChatViewRefreshUIPresenter;

/**
 * A received reply quoting a gif.
 */
public class LeftReferencedGifMessageChatItemView extends LeftBasicReferenceUserChatItemView implements IGifChatView {

    public LeftReferencedGifMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_gif);
        // Whether the quote animates depends on whether the gif layout's content view is a
        // GifImageView.
        mChatViewRefreshUIPresenter = new GifChatViewRefreshUIPresenter(this);
    }
}
