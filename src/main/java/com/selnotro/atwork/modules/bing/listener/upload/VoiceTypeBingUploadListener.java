/*
 * Posts a voice bing once its recording has uploaded. The listener is keyed by the given message
 * id and the VOICE upload type. On success, the media id goes into the request body and
 * BingManager posts the bing, reporting to the given network listener. On failure, that same
 * listener gets networkFail with the upload's error code and message, and no post is made.
 */
package com.selnotro.atwork.modules.bing.listener.upload;

import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.manager.BingManager;
import com.w6s.W6sKt;

/**
 * Waits for a voice bing's recording to upload, then posts the bing with the voice's media id.
 */
public class VoiceTypeBingUploadListener implements MediaCenterNetManager.MediaUploadListener {

    private final String mMsgId;

    private final PostBingRequest mPostBingRequest;

    private final BaseCallBackNetWorkListener mNetWorkListener;

    public VoiceTypeBingUploadListener(String msgId, PostBingRequest postBingRequest, BaseCallBackNetWorkListener netWorkListener) {
        mMsgId = msgId;
        mPostBingRequest = postBingRequest;
        mNetWorkListener = netWorkListener;
    }

    @Override
    public String getMsgId() {
        return mMsgId;
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.VOICE;
    }

    @Override
    public void uploadSuccess(String mediaId) {
        MediaCenterNetManager.removeMediaUploadListener(this);
        // The body must hold the voice media id before doPostBing sends the request.
        mPostBingRequest.mBody.setVoiceMediaId(mediaId);
        BingManager.getInstance().doPostBing(W6sKt.getCtxApp(), mPostBingRequest, mNetWorkListener);
    }

    @Override
    public void uploadFailed(int errorCode, String msg, boolean deleteCache) {
        MediaCenterNetManager.removeMediaUploadListener(this);
        // deleteCache is not passed on.
        mNetWorkListener.networkFail(errorCode, msg);
    }

    @Override
    public void uploadProgress(double progress) {
    }
}
