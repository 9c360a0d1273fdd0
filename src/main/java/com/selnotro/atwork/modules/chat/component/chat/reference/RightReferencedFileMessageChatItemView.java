/*
 * Builds an own reply whose quote is a file: the file layout fills the quote slot, and the file
 * presenter shows name, icon and size.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatViewRefreshUIPresenter;

/**
 * An own reply quoting a file.
 */
public class RightReferencedFileMessageChatItemView extends RightBasicReferenceUserChatItemView implements IFileChatView {

    public RightReferencedFileMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_file);
        // If this field were not set, the shared refreshReference would skip the quoted file; this
        // item supplies the views.
        mChatViewRefreshUIPresenter = new FileChatViewRefreshUIPresenter(this);
    }
}
