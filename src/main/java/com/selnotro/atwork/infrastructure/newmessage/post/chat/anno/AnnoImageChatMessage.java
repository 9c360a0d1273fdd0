/*
 * Holds several images and an optional comment in one message. The parser turns each entry of the
 * body's contents list into an ImageContentInfo, and getImageContentInfoMessages later splits them
 * back into one image message per entry. getMedias and getChatBody both read contentInfos, so its
 * order sets both the media order and the order of the written contents.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.anno;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several images sent with a comment.
 */
public class AnnoImageChatMessage extends HasMediaChatPostMessage {

    public static final String COMMENT = "comment";
    public static final String CONTENTS = "contents";

    @Expose
    public String comment;
    /**
     * Starts empty, so getMedias and getImageContentInfoMessages give empty results when the body
     * had no contents list.
     */
    @Expose
    public List<ImageContentInfo> contentInfos = new ArrayList<>();

    public static AnnoImageChatMessage getAnnoImageChatMessageFromJson(Map<String, Object> jsonMap) {
        AnnoImageChatMessage annoImageChatMessage = new AnnoImageChatMessage();
        annoImageChatMessage.initPostTypeMessageValue(jsonMap);
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        annoImageChatMessage.initChatTypeMessageValue(bodyMap);
        annoImageChatMessage.mBodyType = BodyType.AnnoImage;
        annoImageChatMessage.comment = getString(bodyMap, COMMENT);
        // A missing or non-list contents value leaves contentInfos empty rather than failing.
        Object contents = bodyMap.get(CONTENTS);
        if (contents instanceof List) {
            for (Object item : (List) contents) {
                // Each item is a generic value from the parsed JSON; serialising it and parsing it
                // again turns it into an ImageContentInfo.
                annoImageChatMessage.contentInfos.add(JsonUtil.fromJson(JsonUtil.toJson(item), ImageContentInfo.class));
            }
        }
        return annoImageChatMessage;
    }

    /**
     * Each image as an image message, in the order of contentInfos.
     */
    public List<ChatPostMessage> getImageContentInfoMessages() {
        List<ChatPostMessage> messages = new ArrayList<>();
        for (ImageContentInfo contentInfo : contentInfos) {
            // transformImageChatMessage receives this message together with the entry it converts.
            messages.add(contentInfo.transformImageChatMessage(this));
        }
        return messages;
    }

    @Override
    public String[] getMedias() {
        // The array length matches contentInfos; with three images, indices 0 to 2 hold their
        // media ids in list order.
        String[] medias = new String[contentInfos.size()];
        for (int i = 0; i < medias.length; i++) {
            medias[i] = contentInfos.get(i).mediaId;
        }
        return medias;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.ANNO_IMAGE;
    }

    @Override
    public String getSessionShowTitle() {
        // Without a comment, the preview shows a fixed bracketed label.
        return null == comment ? "[图片]" : comment;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(COMMENT, comment);
        // The ImageContentInfo objects go into the body as they are, not converted to maps.
        body.put(CONTENTS, contentInfos);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        // Only the comment is searchable; this is null when there is no comment.
        return comment;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }
}
