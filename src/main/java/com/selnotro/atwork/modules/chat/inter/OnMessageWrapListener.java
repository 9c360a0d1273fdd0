package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

/**
 * Receives a message once its sender info is filled in.
 */
public interface OnMessageWrapListener {

    void onSuccess(PostTypeMessage postTypeMessage);
}
