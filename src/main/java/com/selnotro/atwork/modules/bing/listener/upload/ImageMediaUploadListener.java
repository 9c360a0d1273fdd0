/*
 * Binds an image reply to a CHAT_IMAGE upload: each progress value is stored as a whole percent
 * before the reply list refreshes, and success sets the media id with progress 100.
 */
package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

/**
 * Follows the upload of an image reply to a bing, showing its progress.
 */
public class ImageMediaUploadListener extends BingReplyMediaUploadListener<ImageChatMessage> {

    public ImageMediaUploadListener(ImageChatMessage message) {
        super(message, MediaCenterNetManager.UploadType.CHAT_IMAGE);
    }

    @Override
    protected void setMediaId(String mediaId) {
        mMessage.mediaId = mediaId;
        mMessage.progress = 100;
    }

    @Override
    public void uploadProgress(double progress) {
        // The cast truncates, so 99.6 becomes 99.
        mMessage.progress = (int) progress;
        super.uploadProgress(progress);
    }
}
