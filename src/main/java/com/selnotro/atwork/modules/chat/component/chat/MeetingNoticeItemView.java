package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;

/**
 * A meeting notice in the middle of the chat; a tap opens the meeting.
 */
public class MeetingNoticeItemView extends SystemChatItemView {

    public MeetingNoticeItemView(Context context) {
        super(context);
        mTvContent.setOnClickListener(v -> {
            if (null != mChatItemClickListener && mMessage instanceof MeetingNoticeChatMessage) {
                mChatItemClickListener.meetingClick((MeetingNoticeChatMessage) mMessage);
            }
        });
    }
}
