/*
 * Helpers for one metadata entry held as a map with a "key" and a "value" entry: singleDataMap
 * builds such a map, and getKey, getValue and containsKey read it back through
 * ChatPostMessage.getString.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息扩展字段：数据源
 */
public class Metadata {

    /**
     * 通过 单条metadata 的map组合, 判断是否包含指定的key
     */
    public static boolean containsKey(Map<String, Object> singleDataMap, String key) {
        String singleDataKey = getKey(singleDataMap);
        // The caller's key is the receiver here, so a null key argument throws, while an entry
        // whose stored key reads as null gives false.
        return key.equals(singleDataKey);
    }

    public static String getKey(Map<String, Object> singleDataMap) {
        return ChatPostMessage.getString(singleDataMap, "key");
    }

    public static String getValue(Map<String, Object> singleDataMap) {
        return ChatPostMessage.getString(singleDataMap, "value");
    }

    public static Map<String, String> singleDataMap(String key, String value) {
        Map<String, String> singleDataMap = new HashMap<>();
        singleDataMap.put("key", key);
        singleDataMap.put("value", value);

        return singleDataMap;
    }

}
