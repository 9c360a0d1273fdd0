/*
 * Shows where a message was undone. The current user's own messages get a fixed "undone by you"
 * text, and others get a readable-name line built from the sender. A re-edit action appears only
 * for the user's own undone texts, and its tap passes the stored message to the click listener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;

/**
 * Where an undone message was: who undid it; the sender of an undone text may edit it again.
 */
public class UndoMessageItemView extends SystemChatItemView {

    /**
     * Found in the inherited chat_system_item layout, and its click handler is bound once in the
     * constructor.
     */
    private final TextView mTvReEdit;

    public UndoMessageItemView(Context context) {
        super(context);
        mTvReEdit = findViewById(R.id.tv_re_edit);
        // The handler reads mMessage when tapped, so it acts on the message bound by the latest
        // refresh. With no listener set, a tap does nothing.
        mTvReEdit.setOnClickListener(v -> {
            if (null != mChatItemClickListener) {
                mChatItemClickListener.reEditUndoClick(mMessage);
            }
        });
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        mMessage = chatPostMessage;
        boolean sender = ChatMessageHelper.isSender(chatPostMessage);
        if (sender) {
            mTvContent.setText(R.string.undo_message_by_you);
        } else {
            // The name lookup gets the sender's user id, domain and discussion, with mTvContent as
            // the target view and the "undone by other" string as the title holder.
            ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(mTvContent)
                    .setUserId(chatPostMessage.from)
                    .setDomainId(chatPostMessage.mFromDomain)
                    .setDiscussionId(chatPostMessage.getDiscussionId())
                    .setTitleHolder(getContext().getString(R.string.undo_message_by_other)));
        }
        // Both conditions must hold: an own undone image, or another user's undone text, both hide
        // re-edit.
        mTvReEdit.setVisibility(sender && chatPostMessage instanceof TextChatMessage ? View.VISIBLE : View.GONE);
    }
}
