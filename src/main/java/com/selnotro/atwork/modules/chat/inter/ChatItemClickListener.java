/*
 * Declares one tap callback per kind of chat row, each handed the typed message it was raised for,
 * so the implementer needs no cast for those kinds. Callbacks typed with the base ChatPostMessage
 * (re-edit of an undone message, sticker, image, select and burn) leave any finer type check to
 * the implementer. The two avatar callbacks carry only a user's identifier and domain id rather
 * than a message, and hideAll takes no argument at all.
 */
package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;

/**
 * Taps on the rows of the chat list.
 */
public interface ChatItemClickListener {

    void avatarClick(String identifier, String domainId);

    void hideAll();

    /**
     * Besides the message, receives a tag string that is passed through as given.
     */
    void textClick(TextChatMessage textChatMessage, String viewDoubleClickTag);

    void multipartClick(MultipartChatMessage multipartChatMessage);

    void redEnvelopeClick(RedEnvelopeChatMessage redEnvelopeChatMessage);

    void fileClick(FileTransferChatMessage fileTransferChatMessage);

    void reEditUndoClick(ChatPostMessage chatPostMessage);

    void meetingClick(MeetingNoticeChatMessage meetingNoticeChatMessage);

    void voipClick(VoipChatMessage voipChatMessage);

    void stickerClick(ChatPostMessage stickerMessage);

    void docPreviewClick(DocChatMessage docChatMessage);

    void imageClick(ChatPostMessage chatPostMessage);

    void scheduleInviteClick(SchedulesInviteMessage schedulesInviteMessage);

    void referenceClick(ReferenceMessage referenceMessage);

    void bingClick(BingPostMessage bingPostMessage);

    void locationClick(ShareChatMessage shareChatMessage);

    void microVideoClick(MicroVideoChatMessage microVideoChatMessage);

    /**
     * The image content info comes as its own argument beside the message, so the implementer does
     * not have to look it up from the message.
     */
    void annoImageClick(AnnoImageChatMessage annoImageChatMessage, ImageContentInfo imageContentInfo);

    void selectClick(ChatPostMessage chatPostMessage);

    void avatarLongClick(String identifier, String domainId);

    void burnClick(ChatPostMessage chatPostMessage);
}
