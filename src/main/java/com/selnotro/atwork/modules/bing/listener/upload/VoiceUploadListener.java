/*
 * Binds a voice reply to a VOICE upload. Unlike the file and image listeners it keeps no progress:
 * success only sets the media id, and progress just refreshes the reply list.
 */
package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

/**
 * Follows the upload of a voice reply to a bing.
 */
public class VoiceUploadListener extends BingReplyMediaUploadListener<VoiceChatMessage> {

    public VoiceUploadListener(VoiceChatMessage message) {
        super(message, MediaCenterNetManager.UploadType.VOICE);
    }

    @Override
    protected void setMediaId(String mediaId) {
        mMessage.mediaId = mediaId;
    }
}
