/*
 * Marks whether the local user sent or received a chat message.
 */
package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

public enum ChatSendType {
    SENDER, RECEIVER
}
