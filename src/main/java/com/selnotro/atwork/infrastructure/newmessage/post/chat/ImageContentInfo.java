/*
 * Holds one image entry of an anno image message as Gson maps it, with SerializedName keys that
 * match the image message body keys. transformImageChatMessage turns the entry into an
 * ImageChatMessage that copies the anno message's sender, target, send type and burn flag, so the
 * viewer can treat it like a plain image message. The result is cached in a transient field, so
 * Gson skips the cache and it is not carried through serialization.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util;

import java.io.Serializable;

/**
 * One image of an image message with a comment.
 */
public class ImageContentInfo implements Serializable {

    @Expose
    @SerializedName("media_id")
    public String mediaId;
    @Expose
    @SerializedName("original_media_id")
    public String fullMediaId;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName("is_gif")
    public boolean isGif;
    @Expose
    @SerializedName("size")
    public long size;
    @Expose
    @SerializedName("width")
    public int width;
    @Expose
    @SerializedName("height")
    public int height;

    private transient ImageChatMessage mImageChatMessage;

    /**
     * The image as an image message of the anno message, for the image viewer; the same instance
     * each time, so it can be found in the viewer's list.
     */
    public ImageChatMessage transformImageChatMessage(AnnoImageChatMessage annoImageChatMessage) {
        // Later calls ignore their argument, so passing a different anno message still returns the
        // copy built from the first one.
        if (null != mImageChatMessage) {
            return mImageChatMessage;
        }
        ImageChatMessage imageChatMessage = new ImageChatMessage();
        // For example, delivery id "d1" and media id "m1" give "d1_m1", so each image of one anno
        // message gets its own id.
        imageChatMessage.deliveryId = annoImageChatMessage.deliveryId + "_" + mediaId;
        imageChatMessage.deliveryTime = annoImageChatMessage.deliveryTime;
        imageChatMessage.from = annoImageChatMessage.from;
        imageChatMessage.mFromDomain = annoImageChatMessage.mFromDomain;
        imageChatMessage.mFromType = annoImageChatMessage.mFromType;
        imageChatMessage.to = annoImageChatMessage.to;
        imageChatMessage.mToDomain = annoImageChatMessage.mToDomain;
        imageChatMessage.mToType = annoImageChatMessage.mToType;
        imageChatMessage.chatSendType = annoImageChatMessage.chatSendType;
        imageChatMessage.mBurn = annoImageChatMessage.mBurn;
        imageChatMessage.mBodyType = BodyType.Image;
        imageChatMessage.mediaId = mediaId;
        imageChatMessage.fullMediaId = fullMediaId;
        imageChatMessage.isGif = isGif;
        // As in the image message parser, a GIF's animated media is its main media id.
        if (isGif) {
            imageChatMessage.mGifMediaId = mediaId;
        }
        if (null != content) {
            imageChatMessage.thumbnails = Base64Util.decode(content);
        }
        imageChatMessage.info.size = size;
        imageChatMessage.info.width = width;
        imageChatMessage.info.height = height;
        // Like a parsed image message, the copy starts as NOT_DOWNLOAD.
        imageChatMessage.fileStatus = FileStatus.NOT_DOWNLOAD;
        mImageChatMessage = imageChatMessage;
        return imageChatMessage;
    }
}
