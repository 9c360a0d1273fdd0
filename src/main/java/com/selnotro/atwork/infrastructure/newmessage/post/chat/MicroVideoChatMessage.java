/*
 * Parses and serializes a short-video chat message. getMicroVideoChatMessageFromJson reads the
 * video and thumbnail media ids and the Base64 poster bytes from the body map, and getChatBody
 * writes them back under the same keys. A parsed message starts as NOT_DOWNLOAD, and setFileStatus
 * changes that state later. getMedias names only the video.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util;

import java.util.HashMap;
import java.util.Map;

/**
 * A short video; its poster travels in the body.
 */
public class MicroVideoChatMessage extends HasMediaChatPostMessage implements HasFileStatus {

    public static final String MEDIA_ID = "media_id";
    public static final String CONTENT = "content";
    public static final String THUMBNAIL_MEDIA_ID = "thumbnail_media_id";

    @Expose
    public String mediaId;
    @Expose
    public String thumbnailMediaId;
    @Expose
    public FileStatus fileStatus;

    public byte[] thumbnails;

    public static MicroVideoChatMessage getMicroVideoChatMessageFromJson(Map<String, Object> jsonMap) {
        MicroVideoChatMessage microVideoChatMessage = new MicroVideoChatMessage();
        microVideoChatMessage.initPostTypeMessageValue(jsonMap);
        // The cast is unchecked: a body of any other JSON type throws ClassCastException.
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        microVideoChatMessage.initChatTypeMessageValue(bodyMap);
        microVideoChatMessage.mBodyType = BodyType.Video;
        microVideoChatMessage.mediaId = getString(bodyMap, MEDIA_ID);
        microVideoChatMessage.thumbnailMediaId = getString(bodyMap, THUMBNAIL_MEDIA_ID);
        String content = getString(bodyMap, CONTENT);
        // Without content, the poster stays null and getChatBody leaves the key out.
        if (null != content) {
            microVideoChatMessage.thumbnails = Base64Util.decode(content);
        }
        microVideoChatMessage.fileStatus = FileStatus.NOT_DOWNLOAD;
        return microVideoChatMessage;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    @Override
    public String[] getMedias() {
        // Only the video id is listed; the thumbnail id stays in the body and is not returned
        // here.
        return new String[]{mediaId};
    }

    @Override
    public ChatType getChatType() {
        return ChatType.MicroVideo;
    }

    @Override
    public String getSessionShowTitle() {
        return "[视频]";
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(MEDIA_ID, mediaId);
        // The thumbnail key here is thumbnail_media_id, not the thumb_media_id that image messages
        // use.
        body.put(THUMBNAIL_MEDIA_ID, thumbnailMediaId);
        if (null != thumbnails) {
            body.put(CONTENT, Base64Util.encode(thumbnails));
        }
        setBasicChatBody(body);
        return body;
    }

    @Override
    public String getSearchAbleString() {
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
}
