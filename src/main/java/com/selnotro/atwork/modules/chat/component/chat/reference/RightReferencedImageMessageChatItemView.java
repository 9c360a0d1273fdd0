/*
 * Builds an own reply whose quote is an image: the image layout fills the quote slot, and the
 * image presenter loads it.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatViewRefreshUIPresenter;

/**
 * An own reply quoting a image.
 */
public class RightReferencedImageMessageChatItemView extends RightBasicReferenceUserChatItemView implements IImageChatView {

    public RightReferencedImageMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_image);
        // If this field were not set, the shared refreshReference would skip the quoted image;
        // this item supplies the content view.
        mChatViewRefreshUIPresenter = new ImageChatViewRefreshUIPresenter(this);
    }
}
