/*
 * Builds a received reply whose quote is a set of merged messages: the multipart layout fills the
 * quote slot, and its presenter fills it.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatViewRefreshUIPresenter;

/**
 * A received reply quoting a merged messages.
 */
public class LeftReferencedMultipartMessageChatItemView extends LeftBasicReferenceUserChatItemView implements IMultipartChatView {

    public LeftReferencedMultipartMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_multipart);
        // If this field were not set, refreshReference would skip the quoted content; this item
        // supplies the description view and the base presenter's views.
        mChatViewRefreshUIPresenter = new MultipartChatViewRefreshUIPresenter(this);
    }
}
