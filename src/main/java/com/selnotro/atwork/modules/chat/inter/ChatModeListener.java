package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;

/**
 * Tells the chat list whether its rows are in select mode.
 */
public interface ChatModeListener {

    ChatDetailFragment.ChatModel getChatModel();
}
