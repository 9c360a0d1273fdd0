/*
 * Builds a voice bing message from a decoded message map, recording the media id and duration, and
 * exposes them through the voice media accessors and a display string.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BingVoiceMessage extends BingPostMessage implements VoiceMedia {

    public static final String DURATION = "duration";

    @Expose
    public String mMediaId;
    @Expose
    public int mDuration;

    public static BingVoiceMessage getBingPostMessageFromJson(Map<String, Object> stringObjectMap) {
        BingVoiceMessage bingVoiceMessage = new BingVoiceMessage();
        bingVoiceMessage.initPostTypeMessageValue(stringObjectMap);

        Map<String, Object> map = (Map) stringObjectMap.get("body");
        // Numbers in a map decoded by Gson arrive as Double, hence the cast; 12.0 becomes 12, and
        // without the key the duration stays 0.
        if(map.containsKey(DURATION)) {
            bingVoiceMessage.mDuration = ((Double) map.get(DURATION)).intValue();
        }
        bingVoiceMessage.mMediaId = (String) map.get("media_id");
        // Runs after the voice fields are read and replaces deliveryId with the bing id.
        bingVoiceMessage.initBasicInfo(bingVoiceMessage, map);
        return bingVoiceMessage;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.BING_VOICE;
    }

    @Override
    public String getSessionShowTitle() {
        return super.getSessionShowTitle();
    }

    @Override
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * After parsing this is the bing id, since initBasicInfo replaces deliveryId with it.
     */
    @Override
    public String getKeyId() {
        return deliveryId;
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }

    /**
     * Always a one-element list, even when mMediaId is null.
     */
    @Override
    public List<String> getMessageMediaIds() {
        return Collections.singletonList(mMediaId);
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
     * Seconds followed by a double quote, e.g. mDuration 12 gives 12".
     */
    public String getShowDuration() {
        return String.valueOf(mDuration) + "\"";
    }
}
