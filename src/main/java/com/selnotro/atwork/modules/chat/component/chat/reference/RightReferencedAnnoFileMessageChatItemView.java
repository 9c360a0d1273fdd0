/*
 * Builds an own reply whose quote is a file with a comment: the anno-file layout fills the quote
 * slot, and an anno-file presenter fills its views.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoFileChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoFileChatViewRefreshUIPresenter;

/**
 * An own reply quoting a file with a comment.
 */
public class RightReferencedAnnoFileMessageChatItemView extends RightBasicReferenceUserChatItemView implements IAnnoFileChatView {

    public RightReferencedAnnoFileMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_anno_file);
        // If this field were not set, the shared refreshReference would skip the quoted content;
        // this item supplies the views.
        mChatViewRefreshUIPresenter = new AnnoFileChatViewRefreshUIPresenter(this);
    }
}
