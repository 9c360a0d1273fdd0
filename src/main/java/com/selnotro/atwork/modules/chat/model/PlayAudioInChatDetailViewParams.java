package com.selnotro.atwork.modules.chat.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener;

/**
 * What AudioRecord.playAudioInChatDetailView plays: a voice message, from seekPosition (ms; -1 from
 * the start), telling voicePlayingListener when it starts and stops.
 */
public class PlayAudioInChatDetailViewParams {

    public Context context;

    public VoiceChatMessage voiceChatMessage;

    public VoicePlayingListener voicePlayingListener;

    public int seekPosition = -1;

    /** Another voice was playing when this one was asked for. */
    public boolean inSuccession;

    /** Whether the chat's next unplayed voice is to follow this one. */
    public boolean needTryPlayNext;
}
