package com.selnotro.atwork.infrastructure.utils.encryption;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

public class EncryptHelper {

    public interface OnCheckFileEncryptedListener {

        void onFinish(String filePath);
    }

    /**
     * The key of the encrypted databases, derived from the device id.
     */
    public static String getWorkplusEncryptedKey() {
        return Sha1Kt.sha1Hex(AtworkConfig.getDeviceId());
    }
}
