/*
 * Builds an own reply whose quote is a set of merged messages: the multipart layout fills the
 * quote slot, and its presenter fills it.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatViewRefreshUIPresenter;

/**
 * An own reply quoting a merged messages.
 */
public class RightReferencedMultipartMessageChatItemView extends RightBasicReferenceUserChatItemView implements IMultipartChatView {

    public RightReferencedMultipartMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_multipart);
        // If this field were not set, the shared refreshReference would skip the quoted content;
        // this item supplies the description view.
        mChatViewRefreshUIPresenter = new MultipartChatViewRefreshUIPresenter(this);
    }
}
