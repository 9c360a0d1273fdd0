/*
 * Shows one chat message's content in a full-screen view that closes on any tap. The message comes
 * from the fragment arguments under MsgContentDetailActivity.DATA_MESSAGE. findViews binds the
 * text view and wires the taps, and onViewCreated then fills in the text.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.modules.chat.activity.MsgContentDetailActivity;
import com.selnotro.atwork.support.BackHandledFragment;

/**
 * A message's text on the whole screen, large, to read it at ease; a tap closes it.
 */
public class MsgContentDetailFragment extends BackHandledFragment {

    private TextView mTvContent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_content_detail, container, false);
    }

    @Override
    protected void findViews(View view) {
        mTvContent = view.findViewById(R.id.tv_content);
        // Both the root and the text view get a listener, so a tap on the text or on the space
        // around it closes the screen.
        view.setOnClickListener(v -> finish());
        mTvContent.setOnClickListener(v -> finish());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments give a null message, and a stored value that is not a ChatPostMessage
        // fails the cast.
        ChatPostMessage message = null == getArguments() ? null : (ChatPostMessage) getArguments().getSerializable(MsgContentDetailActivity.DATA_MESSAGE);
        if (message instanceof TextChatMessage) {
            mTvContent.setText(((TextChatMessage) message).text);
        } else if (null != message) {
            // Messages that are not text show their session title instead, and a null message
            // leaves the view empty.
            mTvContent.setText(message.getSessionShowTitle());
        }
    }
}
