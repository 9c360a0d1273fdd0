package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;

/**
 * Hears when a voice starts playing and when it stops.
 */
public interface VoicePlayListener {

    void start();

    void stop(VoiceMedia voiceMedia);
}
