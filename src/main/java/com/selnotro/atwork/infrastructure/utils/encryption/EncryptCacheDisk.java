package com.selnotro.atwork.infrastructure.utils.encryption;

/**
 * Gives the readable path of a file kept on disk. No file is written encrypted in this app, so
 * every file already is in its original form and its own path is returned.
 */
public class EncryptCacheDisk {

    private static final EncryptCacheDisk sInstance = new EncryptCacheDisk();

    /**
     * Whether a restored copy keeps the plain original file name.
     */
    private boolean mRevertNamePure = false;

    public static EncryptCacheDisk getInstance() {
        return sInstance;
    }

    public void setRevertNamePure(boolean revertNamePure) {
        mRevertNamePure = revertNamePure;
    }

    public String getOriginalFilePathAndCheck(String filePath, boolean forceRevert) {
        return filePath;
    }

    public void getOriginalFilePathAndCheck(String filePath, boolean forceRevert, EncryptHelper.OnCheckFileEncryptedListener listener) {
        listener.onFinish(getOriginalFilePathAndCheck(filePath, forceRevert));
    }
}
