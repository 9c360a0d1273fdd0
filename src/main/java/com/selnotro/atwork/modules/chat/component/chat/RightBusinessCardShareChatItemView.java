/*
 * Shows an own business-card share in the right frame, with the business-card presenter filling
 * the content. A tap passes the shared user's id and domain id to the listener's avatar click, so
 * the tap is handled as a tap on that user's avatar.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.IBusinessCardChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.BusinessCardChatViewRefreshUIPresenter;

/**
 * An own shared business card in the chat.
 */
public class RightBusinessCardShareChatItemView extends RightBasicUserChatItemView implements IBusinessCardChatView {

    public RightBusinessCardShareChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_business_card);
        mChatViewRefreshUIPresenter = new BusinessCardChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // The bound message must be a ShareChatMessage, or this cast throws ClassCastException.
        mChatItemClickListener.avatarClick(((ShareChatMessage) getMessage()).getContent().mShareUserId, ((ShareChatMessage) getMessage()).getContent().mShareDomainId);
    }
}
