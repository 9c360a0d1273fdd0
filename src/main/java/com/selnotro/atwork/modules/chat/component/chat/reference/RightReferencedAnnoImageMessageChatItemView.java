/*
 * Builds an own reply whose quote is a set of images with a comment: the anno-image layout fills
 * the quote slot, and its presenter fills it.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatViewRefreshUIPresenter;

/**
 * An own reply quoting a set of images with a comment.
 */
public class RightReferencedAnnoImageMessageChatItemView extends RightBasicReferenceUserChatItemView implements IAnnoImageChatView {

    public RightReferencedAnnoImageMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_anno_image);
        // This presenter takes the context as well as this item, which serves as its
        // IAnnoImageChatView.
        mChatViewRefreshUIPresenter = new AnnoImageChatViewRefreshUIPresenter(context, this);
    }
}
