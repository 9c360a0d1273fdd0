package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

/**
 * What the long-press menu of a message offers.
 */
public class MessageItemPopUpHelp {

    /**
     * A voice message is never forwarded; files, images and videos only while the domain lets files be
     * passed on (checked when considerFileTransfer).
     */
    public static boolean canForward(ChatPostMessage message, boolean considerFileTransfer, boolean fromFavorite) {
        if (message instanceof VoiceChatMessage) {
            return false;
        }
        boolean carriesFile = message instanceof FileTransferChatMessage || message instanceof ImageChatMessage || message instanceof MicroVideoChatMessage;
        return !(considerFileTransfer && carriesFile && !DomainSettingsManager.getInstance().handleChatFileTransferEnabled());
    }
}
