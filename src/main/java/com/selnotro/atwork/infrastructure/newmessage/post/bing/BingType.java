/*
 * Kinds of bing content: text or voice.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

public enum BingType {
    TEXT, VOICE
}
