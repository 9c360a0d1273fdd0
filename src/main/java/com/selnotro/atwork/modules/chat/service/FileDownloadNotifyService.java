package com.selnotro.atwork.modules.chat.service;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;

/**
 * Tells the open chat that a file of it is now on the device.
 */
public class FileDownloadNotifyService {

    public static void handleFileDownloadSuccessfullyNotify(FileTransferChatMessage message) {
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }
}
