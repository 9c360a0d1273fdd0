/*
 * Builds a received reply whose quote is a location: the location layout fills the quote slot, and
 * its presenter writes name and address.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.LocationChatViewRefreshUIPresenter;

/**
 * A received reply quoting a location.
 */
public class LeftReferencedLocationMessageChatItemView extends LeftBasicReferenceUserChatItemView implements ILocationChatView {

    public LeftReferencedLocationMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_location);
        // If this field were not set, refreshReference would skip the quoted location; this item
        // supplies the description view.
        mChatViewRefreshUIPresenter = new LocationChatViewRefreshUIPresenter(this);
    }
}
