package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A received message to be read once: it shows only a hint until a tap opens it.
 */
public class LeftBurnChatItemView extends LeftBasicUserChatItemView {

    public LeftBurnChatItemView(Context context) {
        super(context);
        setup(null, R.layout.chat_content_text);
    }

    @Override
    protected void onContentClick() {
        mChatItemClickListener.burnClick(getMessage());
    }

    @Override
    protected void refreshContent(ChatPostMessage message) {
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.burn_message_tip);
    }
}
