package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * The line between the messages read before and those that came since.
 */
public class HistoryDividerView extends SystemChatItemView {

    public HistoryDividerView(Context context) {
        super(context);
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        mMessage = chatPostMessage;
        mTvContent.setText(R.string.history_message_divider);
    }
}
