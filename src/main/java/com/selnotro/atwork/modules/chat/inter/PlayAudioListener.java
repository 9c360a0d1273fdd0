package com.selnotro.atwork.modules.chat.inter;

/**
 * A view that plays its voice message when asked.
 */
public interface PlayAudioListener {

    void playAudio();
}
