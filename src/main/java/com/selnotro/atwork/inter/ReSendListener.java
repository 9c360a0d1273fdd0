package com.selnotro.atwork.inter;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * Asked to send a message again after its send failed.
 */
public interface ReSendListener {

    void reSendMessage(ChatPostMessage chatPostMessage);
}
