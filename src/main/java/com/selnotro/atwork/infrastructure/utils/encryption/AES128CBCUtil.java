/*
 * Encrypts UTF-8 text with AES-CBC and PKCS5 padding, using the key bytes as both key and IV.
 */
package com.selnotro.atwork.infrastructure.utils.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding; the 16-byte key is its own IV.
 */
public class AES128CBCUtil {

    public static byte[] encrypt(String key, String content) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's UTF-8 bytes must number exactly 16 to serve as the IV. Other lengths fail
            // here and come out as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
            // Padding rounds the output up to a whole block: 5 bytes give 16, and 16 bytes give
            // 32.
            return cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
