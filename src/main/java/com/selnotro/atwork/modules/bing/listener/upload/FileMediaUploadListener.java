/*
 * Binds a file reply to a CHAT_FILE upload: each progress value is stored in the message as a
 * whole percent before the reply list refreshes, and success sets the media id with progress 100.
 */
package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

/**
 * Follows the upload of a file reply to a bing, showing its progress.
 */
public class FileMediaUploadListener extends BingReplyMediaUploadListener<FileTransferChatMessage> {

    public FileMediaUploadListener(FileTransferChatMessage message) {
        super(message, MediaCenterNetManager.UploadType.CHAT_FILE);
    }

    @Override
    protected void setMediaId(String mediaId) {
        mMessage.mediaId = mediaId;
        mMessage.progress = 100;
    }

    @Override
    public void uploadProgress(double progress) {
        // The cast truncates, so 42.9 becomes 42.
        mMessage.progress = (int) progress;
        super.uploadProgress(progress);
    }
}
