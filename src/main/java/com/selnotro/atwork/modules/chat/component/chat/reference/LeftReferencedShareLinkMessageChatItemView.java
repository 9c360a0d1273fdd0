/*
 * Builds a received reply whose quote is a shared link: the share-link layout fills the quote
 * slot, and its presenter fills title, summary and cover.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkChatViewRefreshUIPresenter;

/**
 * A received reply quoting a shared link.
 */
public class LeftReferencedShareLinkMessageChatItemView extends LeftBasicReferenceUserChatItemView implements IShareLinkChatView {

    public LeftReferencedShareLinkMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_share_link);
        // If this field were not set, refreshReference would skip the quoted link; this item
        // supplies the views.
        mChatViewRefreshUIPresenter = new ShareLinkChatViewRefreshUIPresenter(this);
    }
}
