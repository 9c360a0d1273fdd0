package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * A playable voice: the media to fetch and the key its local file is stored under.
 */
public interface VoiceMedia {

    String getMediaId();

    String getKeyId();
}
