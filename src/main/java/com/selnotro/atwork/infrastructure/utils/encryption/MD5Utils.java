/*
 * Computes MD5 digests of text or of a file's contents as 32 lower-case hex characters. The two
 * methods differ on failure: text gives "", a file gives null.
 */
package com.selnotro.atwork.infrastructure.utils.encryption;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Utils {

    /**
     * md5 of the UTF-8 bytes of the text, lower-case hex
     */
    public static String encoderByMd5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x on a Byte formats it unsigned with two digits, so -1 becomes "ff" and 10
                // becomes "0a".
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including null text, gives "" rather than null.
            return "";
        }
    }

    /**
     * 文件内容的 md5, 小写十六进制; 读取失败返回 null
     */
    public static String getDigest(String filePath) {
        // The file streams through an 8 KB buffer, so a large file is never held in memory whole.
        // A missing or unreadable file ends in the catch and returns null.
        try (InputStream inputStream = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
