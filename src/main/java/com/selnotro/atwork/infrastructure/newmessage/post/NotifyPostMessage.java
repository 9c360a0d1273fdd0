package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

/**
 * A system notice carried over IM; each kind parses its own body.
 */
public abstract class NotifyPostMessage extends PostTypeMessage {
}
