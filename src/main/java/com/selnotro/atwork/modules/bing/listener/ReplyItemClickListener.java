package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

/**
 * Taps on the image or file content of a bing reply.
 */
public interface ReplyItemClickListener {

    void imageClick(ImageChatMessage imageChatMessage);

    void fileCLick(FileTransferChatMessage fileTransferChatMessage);
}
