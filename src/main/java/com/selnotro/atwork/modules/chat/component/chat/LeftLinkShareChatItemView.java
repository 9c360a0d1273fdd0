/*
 * Shows a received link share in the left frame using the share-link layout and presenter. A tap
 * skips the click listener and calls the share helper directly with this view's context and the
 * message, which handles the link.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper;

/**
 * A received shared link in the chat.
 */
public class LeftLinkShareChatItemView extends LeftBasicUserChatItemView implements IShareLinkChatView {

    public LeftLinkShareChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_share_link);
        mChatViewRefreshUIPresenter = new ShareLinkChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // mChatItemClickListener is not used here, so this tap works whether or not a listener is
        // set. The bound message must be a ShareChatMessage.
        ShareMsgHelper.jumpLinkShare(getContext(), (ShareChatMessage) getMessage());
    }
}
