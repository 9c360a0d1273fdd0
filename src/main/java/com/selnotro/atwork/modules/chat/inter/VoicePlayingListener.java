package com.selnotro.atwork.modules.chat.inter;

/**
 * Told when a voice starts and stops playing, to run or stop its playing animation.
 */
public interface VoicePlayingListener {

    void playingAnimation();

    void stopPlayingAnimation();
}
