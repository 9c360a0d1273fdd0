/*
 * Models an image chat message in both directions: newSendImageMessage builds an outgoing one in
 * the SENDING state from the login user and a target, and getImageChatMessageFromJson rebuilds a
 * received one in the NOT_DOWNLOAD state from a parsed JSON map. getChatBody writes the same body
 * keys the parser reads, with the thumbnail bytes carried as Base64 under the content key.
 * getMedias lists the media ids to fetch, adding the original only when one was named. ImageInfo
 * holds the dimensions and byte size that both paths fill.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An image; the thumbnail travels in the body, the image (and the original of a full-mode image)
 * on the media center.
 */
public class ImageChatMessage extends HasMediaChatPostMessage implements HasFileStatus {

    /**
     * The writer and the parser share these key names, so renaming one changes both what is sent
     * and what is read back.
     */
    public static final String CONTENT = "content";
    public static final String MEDIA_ID = "media_id";
    public static final String ORIGINAL_MEDIA_ID = "original_media_id";
    public static final String THUMB_MEDIA_ID = "thumb_media_id";
    public static final String IS_GIF = "is_gif";
    public static final String SIZE = "size";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    @Expose
    public String mediaId;
    @Expose
    public String fullMediaId;
    @Expose
    public String thumbnailMediaId;
    /**
     * Only the parser sets this, copying mediaId when the body marks the image as a GIF; otherwise
     * it stays null.
     */
    @Expose
    public String mGifMediaId;
    @Expose
    public boolean isGif;
    @Expose
    public ImageInfo info = new ImageInfo();
    /**
     * Local path of the original image; a null or empty value makes both isFullMode and
     * isFullImgExist false.
     */
    @Expose
    public String fullImgPath;
    @Expose
    public FileStatus fileStatus;
    @Expose
    public int progress;

    public byte[] thumbnails;

    /**
     * displayName and displayAvatar are the target's as shown in the session; readTime and
     * deadline are not kept by an image message.
     */
    public static ImageChatMessage newSendImageMessage(Context context, byte[] thumbnails, User loginUser, String to, ParticipantType toType, String toDomain, boolean isGif, BodyType bodyType,
                                                       String displayName, String displayAvatar, boolean burn, long readTime, long deadline, String bingCreatorId) {
        ImageChatMessage imageChatMessage = new ImageChatMessage();
        imageChatMessage.buildSendInfo(context, to, toDomain, toType, bodyType);
        imageChatMessage.mMyName = loginUser.getShowName();
        imageChatMessage.mMyAvatar = loginUser.mAvatar;
        imageChatMessage.thumbnails = thumbnails;
        imageChatMessage.isGif = isGif;
        // An outgoing image starts as SENDING, while a parsed one starts as NOT_DOWNLOAD.
        imageChatMessage.fileStatus = FileStatus.SENDING;
        imageChatMessage.mDisplayName = displayName;
        imageChatMessage.mDisplayAvatar = displayAvatar;
        imageChatMessage.mBurn = burn;
        return imageChatMessage;
    }

    public static ImageChatMessage getImageChatMessageFromJson(Map<String, Object> jsonMap) {
        ImageChatMessage imageChatMessage = new ImageChatMessage();
        imageChatMessage.initPostTypeMessageValue(jsonMap);
        // The cast is unchecked: a body of any other JSON type throws ClassCastException here.
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        imageChatMessage.initChatTypeMessageValue(bodyMap);
        imageChatMessage.mBodyType = BodyType.Image;
        imageChatMessage.mediaId = getString(bodyMap, MEDIA_ID);
        imageChatMessage.fullMediaId = getString(bodyMap, ORIGINAL_MEDIA_ID);
        imageChatMessage.thumbnailMediaId = getString(bodyMap, THUMB_MEDIA_ID);
        imageChatMessage.isGif = getBoolean(bodyMap, IS_GIF);
        // A GIF's animated media is the main media itself, so the GIF id mirrors mediaId.
        if (imageChatMessage.isGif) {
            imageChatMessage.mGifMediaId = imageChatMessage.mediaId;
        }
        String content = getString(bodyMap, CONTENT);
        // Without content, thumbnails stays null, and getChatBody then leaves the content key out
        // as well.
        if (null != content) {
            imageChatMessage.thumbnails = Base64Util.decode(content);
        }
        imageChatMessage.info.size = getLong(bodyMap, SIZE);
        imageChatMessage.info.width = getInt(bodyMap, WIDTH);
        imageChatMessage.info.height = getInt(bodyMap, HEIGHT);
        // Set without checking for a local copy of the image.
        imageChatMessage.fileStatus = FileStatus.NOT_DOWNLOAD;
        return imageChatMessage;
    }

    public void setThumbnails(byte[] thumbnails) {
        this.thumbnails = thumbnails;
    }

    /**
     * Sent with its original: the original has its own media id.
     */
    public boolean hasFullImg() {
        // Both null and empty count as no original.
        return !StringUtils.isEmpty(fullMediaId);
    }

    public boolean isFullImgExist() {
        // Unlike isFullMode, this also checks the disk: a path to a deleted file gives false here
        // but true from isFullMode.
        return !StringUtils.isEmpty(fullImgPath) && FileUtil.isExist(fullImgPath);
    }

    /**
     * A message being sent in full mode has the original's local path.
     */
    public boolean isFullMode() {
        return !StringUtils.isEmpty(fullImgPath);
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    @Override
    public String[] getMedias() {
        // For example, mediaId "a" with fullMediaId "b" gives ["a", "b"], and an empty fullMediaId
        // gives ["a"]. mediaId is listed even when null.
        if (hasFullImg()) {
            return new String[]{mediaId, fullMediaId};
        }
        return new String[]{mediaId};
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Image;
    }

    @Override
    public String getSessionShowTitle() {
        // Session list label: the GIF label when isGif is set, otherwise the plain image label.
        return isGif ? "[动图]" : "[图片]";
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(MEDIA_ID, mediaId);
        // The original and thumb ids are put even when null, so the map can hold null values.
        body.put(ORIGINAL_MEDIA_ID, fullMediaId);
        body.put(THUMB_MEDIA_ID, thumbnailMediaId);
        body.put(IS_GIF, isGif);
        if (null != thumbnails) {
            body.put(CONTENT, Base64Util.encode(thumbnails));
        }
        body.put(SIZE, info.size);
        body.put(WIDTH, info.width);
        body.put(HEIGHT, info.height);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        // An image has no text, so it gives no search string.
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
     * Filled from the size, width and height body keys and written back under the same keys.
     */
    public static class ImageInfo implements Serializable {
        @Expose
        public int width;
        @Expose
        public int height;
        @Expose
        public long size;
    }
}
