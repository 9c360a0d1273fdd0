/*
 * Declares long-press callbacks: six take a specific message type and the last takes the base
 * ChatPostMessage. All seven take an AnchorInfo as their second argument.
 */
package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;

/**
 * Long presses on the rows of the chat list; the anchor places the popup menu.
 */
public interface ChatItemLongClickListener {

    void bingLongClick(BingPostMessage bingPostMessage, AnchorInfo anchorInfo);

    void docLongClick(DocChatMessage docChatMessage, AnchorInfo anchorInfo);

    void redEnvelopeLongClick(RedEnvelopeChatMessage redEnvelopeChatMessage, AnchorInfo anchorInfo);

    void referenceLongClick(ReferenceMessage referenceMessage, AnchorInfo anchorInfo);

    void shareLongClick(ShareChatMessage shareChatMessage, AnchorInfo anchorInfo);

    /**
     * Receives the meeting template message itself rather than a base-typed post, so its template
     * fields are reachable without a cast.
     */
    void meetingTemplateLongClick(MeetingTemplateMessage meetingTemplateMessage, AnchorInfo anchorInfo);

    /**
     * A long press on the content of any other row.
     */
    void chatItemLongClick(ChatPostMessage chatPostMessage, AnchorInfo anchorInfo);
}
