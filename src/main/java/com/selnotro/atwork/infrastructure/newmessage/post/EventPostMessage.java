package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

/**
 * An event on earlier messages (such as an undo) carried over IM.
 */
public abstract class EventPostMessage extends PostTypeMessage {
}
