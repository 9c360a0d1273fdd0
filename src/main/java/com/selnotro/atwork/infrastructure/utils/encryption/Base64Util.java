/*
 * Converts between bytes and Base64 text, passing null straight through as null.
 */
package com.selnotro.atwork.infrastructure.utils.encryption;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // NO_WRAP puts no line breaks in the output.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }
        // DEFAULT decoding skips line breaks; malformed input throws IllegalArgumentException.
        return Base64.decode(data, Base64.DEFAULT);
    }
}
