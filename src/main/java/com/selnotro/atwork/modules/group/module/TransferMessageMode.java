package com.selnotro.atwork.modules.group.module;

/**
 * SEND: messages made to be sent (a card, a share, a document); FORWARD: chat messages passed on.
 */
public enum TransferMessageMode {
    SEND,
    FORWARD
}
