package com.selnotro.atwork.infrastructure.newmessage.post;

import java.util.Arrays;
import java.util.List;

/**
 * A chat message that carries media kept on the media center; its media ids follow it when it is
 * collected or pinned.
 */
public abstract class HasMediaChatPostMessage extends ChatPostMessage {

    public abstract String[] getMedias();

    @Override
    public List<String> getMessageMediaIds() {
        return Arrays.asList(getMedias());
    }
}
