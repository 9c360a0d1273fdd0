package com.selnotro.atwork.infrastructure.utils.encryption;

public class EncryptHelper {

    public interface OnCheckFileEncryptedListener {
        void onFinish(String filePath);
    }
}
