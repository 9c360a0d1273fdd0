/*
 * Null, blank, non-numeric or overflowing text gives -1, the same as "-1" itself.
 */
package com.selnotro.atwork.infrastructure.utils;

public class LongUtil {

    /**
     * 解析失败返回 -1
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
