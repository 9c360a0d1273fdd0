package com.selnotro.atwork.modules.chat.component;

/**
 * Whether the chat input bar takes text or voice.
 */
public enum ChatInputType {
    Text, Voice
}
