package com.selnotro.atwork.services;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

/**
 * The IM server socket. No code in this tree opens it yet, so there is no connection to close.
 */
public class ImSocketService {

    public static void closeConnection() {
    }

    /**
     * Without an open connection nothing is written: the message stays Sending, and its sender's
     * timeout asks for a reconnect.
     */
    public static void sendMessage(PostTypeMessage postTypeMessage) {
    }
}
