package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * Where a merged message is opened from; null means from a chat.
 */
public enum MultipartType {
    FAVORITE
}
