/*
 * Builds a text bing message from a decoded message map and exposes its content for search,
 * counting and notification.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

public class BingTextMessage extends BingPostMessage {

    public static final String CONTENT = "content";

    @Expose
    public String mContent;

    @Override
    public ChatType getChatType() {
        return ChatType.BING_TEXT;
    }

    @Override
    public String getSessionShowTitle() {
        return super.getSessionShowTitle();
    }

    @Override
    public String getSearchAbleString() {
        return mContent;
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    /**
     * Steps run in this order: envelope fields come from the outer map, then chat fields and bing
     * info from the nested body map, and the content last. initBasicInfo moves the deliveryId
     * present at that point into mOriginalMessageId, so it must follow initPostTypeMessageValue.
     */
    public static BingTextMessage getBingPostMessageFromJson(Map<String, Object> stringObjectMap) {
        BingTextMessage bingTextMessage = new BingTextMessage();
        bingTextMessage.initPostTypeMessageValue(stringObjectMap);

        Map<String, Object> map = (Map) stringObjectMap.get("body");
        bingTextMessage.initChatTypeMessageValue(map);
        bingTextMessage.initBasicInfo(bingTextMessage, map);

        bingTextMessage.mContent = (String) map.get(CONTENT);
        return bingTextMessage;
    }
}
