/*
 * Turns a decoded JSON map into a conversation-settings-reset notification: the static factory
 * creates an empty instance and passes the map to pareInfo, which fills the inherited post fields,
 * and the class adds no state of its own.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.conversation;

import java.util.Map;

public class ConversationSettingsResetConversationNotifyMessage extends ConversationNotifyMessage {

    public static ConversationSettingsResetConversationNotifyMessage getConversationSettingsResetConversationNotifyMessageFromJson(Map<String, Object> map) {
        ConversationSettingsResetConversationNotifyMessage conversationSettingsResetConversationNotifyMessage = new ConversationSettingsResetConversationNotifyMessage();
        conversationSettingsResetConversationNotifyMessage.pareInfo(map);
        return conversationSettingsResetConversationNotifyMessage;
    }

    protected void pareInfo(Map<String, Object> map) {
        initPostTypeMessageValue(map);

        Map body = (Map<String, Object>) map.get("body");
    }
}
