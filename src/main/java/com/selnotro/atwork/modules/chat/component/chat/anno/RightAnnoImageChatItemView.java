/*
 * Shows images sent by the current user with a comment. The presenter fills the comment and a
 * three-column image grid, and every refresh binds the grid's item tap to the newly bound message
 * so a tap reports that message and the tapped image.
 */
package com.selnotro.atwork.modules.chat.component.chat.anno;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatViewRefreshUIPresenter;

/**
 * An own set of images sent with a comment; a tap on an image opens it.
 */
public class RightAnnoImageChatItemView extends RightBasicUserChatItemView implements IAnnoImageChatView {

    public RightAnnoImageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_anno_image);
        // Built after setup because the presenter looks up rv_media in this view while it is being
        // constructed and attaches its grid layout manager and adapter to it.
        mChatViewRefreshUIPresenter = new AnnoImageChatViewRefreshUIPresenter(context, this);
    }

    @Override
    protected void refreshContent(ChatPostMessage message) {
        super.refreshContent(message);
        // Held in a local that the lambda captures. A row reused for another message therefore
        // needs this refresh to run again before taps report the new message.
        AnnoImageChatMessage annoImageChatMessage = (AnnoImageChatMessage) message;
        ((AnnoImageChatViewRefreshUIPresenter) mChatViewRefreshUIPresenter).getAdapter().setOnItemClickListener((adapter, view, position) -> {
            // Select mode or a missing listener swallows the tap. Otherwise position picks from
            // contentInfos, so with five images a tap on position 4 reports the last one.
            if (!mSelectMode && null != mChatItemClickListener) {
                mChatItemClickListener.annoImageClick(annoImageChatMessage, annoImageChatMessage.contentInfos.get(position));
            }
        });
    }
}
