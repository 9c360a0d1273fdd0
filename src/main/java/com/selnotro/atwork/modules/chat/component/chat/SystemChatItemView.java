/*
 * Shows a centred system line whose text is the bound message's session title, and keeps that
 * message so getMsgId can report its delivery id. The text view, message and click listener are
 * protected so that subclasses such as the undo row can work with them. The row is refreshed one
 * message at a time through refreshItemView.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;

import java.util.List;

/**
 * A line in the middle of the chat, such as the day of the messages below it: the message's title.
 */
public class SystemChatItemView extends RelativeLayout implements ChatDetailItemDataRefresh {

    /**
     * Found once in the constructor from chat_system_item. Subclasses write their own text into
     * it.
     */
    protected TextView mTvContent;

    /**
     * This is null until the first refreshItemView.
     */
    protected ChatPostMessage mMessage;

    protected ChatItemClickListener mChatItemClickListener;

    public SystemChatItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_system_item, this);
        mTvContent = findViewById(R.id.tv_content);
    }

    public void setChatItemClickListener(ChatItemClickListener chatItemClickListener) {
        mChatItemClickListener = chatItemClickListener;
    }

    @Override
    public String getMsgId() {
        // Returns null before any message is bound, so callers that match rows by id must allow
        // for that.
        return null == mMessage ? null : mMessage.deliveryId;
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // The message is stored before the text is set, so getMsgId and subclass click handlers
        // see this row's current message.
        mMessage = chatPostMessage;
        mTvContent.setText(chatPostMessage.getSessionShowTitle());
    }

    @Override
    public void refreshMessagesContext(List<ChatPostMessage> chatPostMessageList) {
    }
}
