/*
 * Builds an own reply whose quote is a business card: the card layout fills the quote slot, and
 * the card presenter fills its fields.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.component.chat.definition.IBusinessCardChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.BusinessCardChatViewRefreshUIPresenter;

/**
 * An own reply quoting a business card.
 */
public class RightReferencedBusinessCardMessageChatItemView extends RightBasicReferenceUserChatItemView implements IBusinessCardChatView {

    public RightReferencedBusinessCardMessageChatItemView(Context context, Session session) {
        super(context);
        setup(session, R.layout.chat_content_business_card);
        // This item, as an IBusinessCardChatView, supplies the title, job, signature, gender and
        // avatar views the presenter fills.
        mChatViewRefreshUIPresenter = new BusinessCardChatViewRefreshUIPresenter(this);
    }
}
