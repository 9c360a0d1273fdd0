/*
 * Null and zero-length arrays both count as empty, for object and byte arrays.
 */
package com.selnotro.atwork.infrastructure.utils;

public class ArrayUtil {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }
}
