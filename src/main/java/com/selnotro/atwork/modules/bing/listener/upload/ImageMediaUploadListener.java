package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.w6s.W6sKt;

/**
 * Follows the upload of a image reply to a bing: once the media is uploaded the reply is sent.
 */
public class ImageMediaUploadListener implements MediaCenterNetManager.MediaUploadListener {

    private final ImageChatMessage mMessage;

    public ImageMediaUploadListener(ImageChatMessage message) {
        mMessage = message;
    }

    @Override
    public String getMsgId() {
        return mMessage.deliveryId;
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.CHAT_IMAGE;
    }

    @Override
    public void uploadSuccess(String mediaId) {
        MediaCenterNetManager.removeMediaUploadListener(this);

        mMessage.mediaId = mediaId;
        mMessage.fileStatus = FileStatus.SENDED;
        mMessage.progress = 100;
        BingManager.getInstance().sendMessage(mMessage);
        BingUIRefreshHelper.refreshBingReplyLightly();
    }

    @Override
    public void uploadFailed(int errorCode, String msg, boolean deleteCache) {
        MediaCenterNetManager.removeMediaUploadListener(this);

        mMessage.fileStatus = FileStatus.SEND_FAIL;
        mMessage.chatStatus = ChatStatus.Not_Send;
        BingDaoService.getInstance().insertOrUpdateReplyMessage(W6sKt.getCtxApp(), mMessage);

        BingDetailFragment.sendReplyFailed();
    }

    @Override
    public void uploadProgress(double progress) {
        mMessage.progress = (int) progress;
        BingUIRefreshHelper.refreshBingReplyLightly();
    }
}
