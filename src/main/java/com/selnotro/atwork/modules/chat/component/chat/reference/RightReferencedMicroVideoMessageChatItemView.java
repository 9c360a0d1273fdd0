/*
 * Builds an own reply whose quote is a micro video: the micro-video layout fills the quote slot,
 * and its presenter sets the cover.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IMicroVideoChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MicroVideoChatViewRefreshUIPresenter;

/**
 * An own reply quoting a micro video.
 */
public class RightReferencedMicroVideoMessageChatItemView extends RightBasicReferenceUserChatItemView implements IMicroVideoChatView {

    public RightReferencedMicroVideoMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_micro_video);
        // The presenter takes the context too; the cover comes from thumbnail bytes when the
        // message carries them, else from the thumbnail media id.
        mChatViewRefreshUIPresenter = new MicroVideoChatViewRefreshUIPresenter(context, this);
    }
}
