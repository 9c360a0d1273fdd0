/*
 * Shows a received organisation invitation in the same share-link layout that link shares use, but
 * with its own presenter. A tap bypasses the click listener and passes this view's context and the
 * message to the share helper's org-invite handler.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.OrgInviteChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper;

/**
 * A received organisation invitation in the chat.
 */
public class LeftOrgInviteShareChatItemView extends LeftBasicUserChatItemView implements IShareLinkChatView {

    public LeftOrgInviteShareChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_share_link);
        // This row reuses the link-share layout, and this presenter decides how the invitation
        // fills it.
        mChatViewRefreshUIPresenter = new OrgInviteChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        ShareMsgHelper.jumpOrgInvite(getContext(), (ShareChatMessage) getMessage());
    }
}
