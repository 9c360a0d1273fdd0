/*
 * Base for own-message rows: setup wraps a content layout in the right-side frame, and each
 * refresh runs the basic refresh and then hands the message to the send status view.
 * setReSendListener forwards its listener to that same view. Both methods do nothing when the
 * frame has no v_chat_send_status view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.inter.ReSendListener;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;

/**
 * An own message's row: adds the send state to the basic row.
 */
public abstract class RightBasicUserChatItemView extends BasicChatItemView {

    public RightBasicUserChatItemView(Context context) {
        super(context);
    }

    public RightBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays the row out as the sent side's frame with the content layout in its slot.
     */
    protected void setup(Session session, int contentLayout) {
        // The two-argument setup passes the right frame layout on to the base class's
        // three-argument setup.
        setup(session, R.layout.chat_right_item, contentLayout);
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);

        ChatSendStatusView chatSendStatusView = getChatSendStatusView();
        if (null != chatSendStatusView) {
            // The status view is given the message only after the base refresh has returned.
            chatSendStatusView.setChatPostMessage(message);
        }
    }

    public void setReSendListener(ReSendListener reSendListener) {
        ChatSendStatusView chatSendStatusView = getChatSendStatusView();
        // The status view is looked up by id on every call, not cached. If it is missing, the
        // listener is dropped silently.
        if (null != chatSendStatusView) {
            chatSendStatusView.setReSendListener(reSendListener);
        }
    }

    protected ChatSendStatusView getChatSendStatusView() {
        return findViewById(R.id.v_chat_send_status);
    }
}
