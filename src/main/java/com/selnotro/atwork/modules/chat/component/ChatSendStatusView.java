/*
 * Shows one of three states for the message last passed to setChatPostMessage, which stores the
 * message and switches the spinner and failure mark. A tap on the failure mark hands that stored
 * message to the resend listener. Any status other than sending or not sent goes through sendOk,
 * which hides both views.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.inter.ReSendListener;

/**
 * The send state beside an own message: a spinner while sending, a failure mark that resends
 * the message on a tap, nothing once sent.
 */
public class ChatSendStatusView extends FrameLayout {

    private ProgressBar mPbSending;

    private ImageView mIvSendFail;

    private ChatPostMessage mChatPostMessage;

    private ReSendListener mReSendListener;

    public ChatSendStatusView(Context context) {
        this(context, null);
    }

    public ChatSendStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_chat_send_status, this);
        mPbSending = findViewById(R.id.pb_sending);
        mIvSendFail = findViewById(R.id.iv_send_fail);

        // The tap does nothing until both a listener and a message have been set.
        mIvSendFail.setOnClickListener(v -> {
            if (null != mReSendListener && null != mChatPostMessage) {
                mReSendListener.reSendMessage(mChatPostMessage);
            }
        });
    }

    public void setChatPostMessage(ChatPostMessage chatPostMessage) {
        mChatPostMessage = chatPostMessage;
        // chatPostMessage must not be null, because its status is read directly.
        if (ChatStatus.Sending == chatPostMessage.chatStatus) {
            mPbSending.setVisibility(View.VISIBLE);
            mIvSendFail.setVisibility(View.GONE);
        } else if (ChatStatus.Not_Send == chatPostMessage.chatStatus) {
            mPbSending.setVisibility(View.GONE);
            mIvSendFail.setVisibility(View.VISIBLE);
        } else {
            sendOk();
        }
    }

    public void setReSendListener(ReSendListener reSendListener) {
        mReSendListener = reSendListener;
    }

    /**
     * Hides both views and keeps the stored message.
     */
    public void sendOk() {
        mPbSending.setVisibility(View.GONE);
        mIvSendFail.setVisibility(View.GONE);
    }
}
