/*
 * Turns a finished media upload into a sent bing reply. The upload manager reaches this listener
 * through the reply's delivery id and the upload type. On success, the subclass's setMediaId
 * stores the media id, the status becomes SENDED and the message goes to BingManager. On failure,
 * the reply is marked SEND_FAIL and Not_Send and written to the reply store. Both outcomes
 * unregister the listener first.
 */
package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.HasFileStatus;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.w6s.W6sKt;

/**
 * Follows the upload of a media reply to a bing: once the media is uploaded the reply is sent;
 * when it fails the reply is marked unsent and kept.
 */
public abstract class BingReplyMediaUploadListener<T extends ChatPostMessage & HasFileStatus> implements MediaCenterNetManager.MediaUploadListener {

    /**
     * The reply being uploaded; subclasses write its media id and, for files and images, its
     * progress.
     */
    protected final T mMessage;

    private final MediaCenterNetManager.UploadType mType;

    protected BingReplyMediaUploadListener(T message, MediaCenterNetManager.UploadType type) {
        mMessage = message;
        mType = type;
    }

    /**
     * Puts the uploaded media's id in the message.
     */
    protected abstract void setMediaId(String mediaId);

    @Override
    public String getMsgId() {
        return mMessage.deliveryId;
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return mType;
    }

    @Override
    public void uploadSuccess(String mediaId) {
        MediaCenterNetManager.removeMediaUploadListener(this);

        // The media id and SENDED status are set before sendMessage so that the reply it sends
        // already carries them.
        setMediaId(mediaId);
        mMessage.setFileStatus(FileStatus.SENDED);
        BingManager.getInstance().sendMessage(mMessage);
        BingUIRefreshHelper.refreshBingReplyLightly();
    }

    @Override
    public void uploadFailed(int errorCode, String msg, boolean deleteCache) {
        MediaCenterNetManager.removeMediaUploadListener(this);

        // Both statuses are set before the store write so the kept reply is saved as unsent; the
        // detail screen is told only after that.
        mMessage.setFileStatus(FileStatus.SEND_FAIL);
        mMessage.chatStatus = ChatStatus.Not_Send;
        BingDaoService.getInstance().insertOrUpdateReplyMessage(W6sKt.getCtxApp(), mMessage);

        BingDetailFragment.sendReplyFailed();
    }

    @Override
    public void uploadProgress(double progress) {
        // Progress only asks for a light reply refresh; subclasses that show progress store the
        // value before calling this.
        BingUIRefreshHelper.refreshBingReplyLightly();
    }
}
