package com.selnotro.atwork.api.sdk.net.model;

/**
 * What to upload to the media center: the local file, the message it belongs to and how long the
 * media lives (-1: no expiry).
 */
public class UploadFileParamsMaker {

    public String mType;

    public String mMsgId;

    public String mFilePath;

    public String mFileDigest;

    public boolean mNeedCheckSum = true;

    public long mExpireLimit = -1;

    public static UploadFileParamsMaker newRequest() {
        return new UploadFileParamsMaker();
    }

    public UploadFileParamsMaker setType(String type) {
        mType = type;
        return this;
    }

    public UploadFileParamsMaker setMsgId(String msgId) {
        mMsgId = msgId;
        return this;
    }

    public UploadFileParamsMaker setFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    public UploadFileParamsMaker setFileDigest(String fileDigest) {
        mFileDigest = fileDigest;
        return this;
    }

    public UploadFileParamsMaker setNeedCheckSum(boolean needCheckSum) {
        mNeedCheckSum = needCheckSum;
        return this;
    }

    public UploadFileParamsMaker setExpireLimit(long expireLimit) {
        mExpireLimit = expireLimit;
        return this;
    }
}
