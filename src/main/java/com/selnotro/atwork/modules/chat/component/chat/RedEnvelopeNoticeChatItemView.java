/*
 * Renders a chat row that shows a red envelope grab notice as one line of text. The layout is
 * inflated when the view is constructed. refreshItemView stores the bound message and copies its
 * mSessionShowTitle into the text view. getMsgId reads that stored message's deliveryId, so it
 * needs refreshItemView to have run first.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;

import java.util.List;

public class RedEnvelopeNoticeChatItemView extends RelativeLayout implements ChatDetailItemDataRefresh {

    private TextView mTvNotice;

    public RedEnvelopeGrabNoticeChatMessage mRedEnvelopeGrabNoticeChatMessage;


    public RedEnvelopeNoticeChatItemView(Context context) {
        super(context);
        findView();
    }

    public RedEnvelopeNoticeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the parent attaches the inflated content directly, so tv_notice can be
        // found in the returned view.
        View view = inflater.inflate(R.layout.chat_red_envelope_grabbed_notice_message, this);

        mTvNotice = view.findViewById(R.id.tv_notice);

    }

    @Override
    public String getMsgId() {
        return mRedEnvelopeGrabNoticeChatMessage.deliveryId;
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // The cast requires a RedEnvelopeGrabNoticeChatMessage; any other ChatPostMessage subtype
        // throws ClassCastException here.
        mRedEnvelopeGrabNoticeChatMessage = (RedEnvelopeGrabNoticeChatMessage) chatPostMessage;
        mTvNotice.setText(mRedEnvelopeGrabNoticeChatMessage.mSessionShowTitle);

    }

    @Override
    public void refreshMessagesContext(List<ChatPostMessage> chatPostMessageList) {

    }
}
