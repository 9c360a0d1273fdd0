package com.selnotro.atwork.infrastructure.utils;

public class EnumLookupUtil {

    /**
     * 按名字查找枚举值, 找不到返回 null
     */
    public static <E extends Enum<E>> E lookup(Class<E> enumClass, String name) {
        if (name == null) {
            return null;
        }
        try {
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
