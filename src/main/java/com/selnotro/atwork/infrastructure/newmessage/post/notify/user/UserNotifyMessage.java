/*
 * Notice type with no fields or behaviour beyond NotifyPostMessage.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.user;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

public class UserNotifyMessage extends NotifyPostMessage {
}
