/*
 * Notice type with no fields or behaviour beyond NotifyPostMessage.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.conversation;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

public class ConversationNotifyMessage extends NotifyPostMessage {
}
