/*
 * Base for received reply items that show a quoted message. setup builds the left frame with the
 * quote layout and inflates the quoted content's layout into its slot; each subclass then sets
 * mChatViewRefreshUIPresenter. refreshContent hands the item's views and the ReferenceMessage to
 * refreshReference, which the own-side base calls too. A tap on the content goes to the click
 * listener as a reference click.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.SomeStatusView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.IChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.pin.util.PinHelper;

/**
 * A received quote: the reply, and the quoted message's author and content, which the presenter
 * fills from the quoted message.
 */
public abstract class LeftBasicReferenceUserChatItemView extends LeftBasicUserChatItemView {

    public LeftBasicReferenceUserChatItemView(Context context) {
        super(context);
    }

    /**
     * The standard frame with the quote layout; the quoted content's layout goes in its slot.
     */
    @Override
    protected void setup(Session session, int quotedContentLayout) {
        // Calls the three-argument setup, not this override, so the frame exists before the slot
        // below is looked up.
        setup(session, R.layout.chat_left_item, R.layout.chat_content_reference);
        // Inflating with a parent attaches the quoted content layout inside the
        // fl_referenced_content frame.
        inflate(getContext(), quotedContentLayout, findViewById(R.id.fl_referenced_content));
    }

    @Override
    protected void refreshContent(ChatPostMessage message) {
        // Expects the message to be a ReferenceMessage; any other type throws ClassCastException
        // at this cast.
        refreshReference(mChatViewRefreshUIPresenter, getAuthorNameView(), getReplyView(), getSomeStatusView(), (ReferenceMessage) message);
    }

    @Override
    protected void onContentClick() {
        mChatItemClickListener.referenceClick((ReferenceMessage) getMessage());
    }

    /**
     * Shared by both sides. It sets the author name through PinHelper, then the reply text, then
     * the optional status view, and finally the quoted message through the presenter. A null
     * presenter or a null quoted message leaves the quoted content as it was.
     */
    static void refreshReference(IChatViewRefreshUIPresenter presenter, TextView authorNameView, TextView replyView, SomeStatusView someStatusView, ReferenceMessage message) {
        PinHelper.setAuthorNameView(authorNameView, message);
        replyView.setText(message.reply);
        if (null != someStatusView) {
            someStatusView.refresh(message);
        }
        if (null != presenter && null != message.referencingMessage) {
            presenter.refreshItemView(message.referencingMessage);
        }
    }

    /**
     * Returns no status view by default; a subclass that returns one has it refreshed with each
     * message.
     */
    protected SomeStatusView getSomeStatusView() {
        return null;
    }

    TextView getAuthorNameView() {
        return findViewById(R.id.tv_title);
    }

    TextView getReplyView() {
        return findViewById(R.id.tv_reply);
    }
}
