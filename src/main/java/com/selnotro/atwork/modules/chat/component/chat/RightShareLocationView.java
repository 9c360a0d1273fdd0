/*
 * Shows a location shared by the current user, as a map cover and place text found by id through
 * ILocationChatView, and passes a tap to the click listener as a location click.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.LocationChatViewRefreshUIPresenter;

/**
 * An own shared location in the chat.
 */
public class RightShareLocationView extends RightBasicUserChatItemView implements ILocationChatView {

    public RightShareLocationView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_location);
        mChatViewRefreshUIPresenter = new LocationChatViewRefreshUIPresenter(this);
    }

    @Override
    protected void onContentClick() {
        // A location travels as a ShareChatMessage, the same type the organisation invitation row
        // casts to. So the row class, not the message class, decides which click is made.
        mChatItemClickListener.locationClick((ShareChatMessage) getMessage());
    }
}
