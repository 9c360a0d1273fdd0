package com.selnotro.atwork.cordova.plugin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the member (integral) center requests.
 */
public class HTMemberPlugin {

    /**
     * MD5 hex of the values joined in the order given.
     */
    public static String getGetSignature(String... values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            joined.append(value);
        }

        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
