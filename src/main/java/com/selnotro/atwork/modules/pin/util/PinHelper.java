/*
 * Static helpers for pinned messages. They build a PinMessageData from a pin notify plus the local
 * chat message, toggle a chat row's pin flag from PinCache, write a quoted message's author name,
 * and open a pinned file's status dialog. The class keeps no state: each method works only on its
 * arguments and the singletons it calls.
 */
package com.selnotro.atwork.modules.pin.util;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.velbevan.cache.PinCache;

import java.util.Map;

public class PinHelper {

    /**
     * The pin record of a pin notify: the notify gives the pin and its operator, the local
     * message gives the source and the content.
     */
    public static PinMessageData producePinMessageData(String identifierId, PinNotifyMessage pinNotifyMessage, ChatPostMessage chatMessage, Map<String, Object> bodyData) {
        PinMessageData data = new PinMessageData();
        // The chat id comes from the identifierId argument, not from either message.
        data.chatId = identifierId;
        data.msgId = pinNotifyMessage.pinnedMsgId;
        data.pinId = pinNotifyMessage.pinId;
        data.pinCode = pinNotifyMessage.pinCode;
        data.sourceDomain = chatMessage.mFromDomain;
        // A message with no sender type is stored with an empty source type.
        data.sourceType = null == chatMessage.mFromType ? "" : chatMessage.mFromType.stringValue();
        data.sourceId = chatMessage.from;
        data.sourceName = chatMessage.mMyName;
        data.sourceAvatar = chatMessage.mMyAvatar;
        data.operatorDomain = pinNotifyMessage.operatorDomain;
        data.operatorType = pinNotifyMessage.operatorType;
        data.operatorId = pinNotifyMessage.operatorId;
        data.operatorName = pinNotifyMessage.operatorName;
        // A new Gson serializes bodyData on each call; a null map is written as the JSON text
        // null.
        data.body = new Gson().toJson(bodyData);
        // mBodyType is dereferenced without a check, so the chat message must carry a body type.
        data.bodyType = chatMessage.mBodyType.stringValue();
        // Only deliveryTime keeps the original message's send time; the pin, create and modify
        // times all take the notify's delivery time.
        data.deliveryTime = chatMessage.deliveryTime;
        data.pinTime = pinNotifyMessage.deliveryTime;
        data.createTime = pinNotifyMessage.deliveryTime;
        data.modifyTime = pinNotifyMessage.deliveryTime;
        // The chat message itself is kept on the record alongside its serialized body.
        data.dataMessage = chatMessage;
        data.searchableText = chatMessage.getSearchAbleString();
        return data;
    }

    /**
     * Shows the "pinned by" flag on a chat row when the session's cached pins hold the message.
     */
    public static void refreshMessagePinnedUI(PinChatView viewPin, Session session, String deliveryId) {
        // The lookup is keyed by the session identifier and the message's delivery id; null means
        // the cache has no pin for this message.
        PinMessageData pinMessageData = PinCache.getInstance().getPinMessageCache(session.identifier, deliveryId);
        if (null == pinMessageData) {
            // GONE rather than just returning, so a recycled row does not keep a flag from an
            // earlier message.
            viewPin.setVisibility(View.GONE);
            return;
        }
        viewPin.setVisibility(View.VISIBLE);
        // The flag text depends on whether the session is a discussion and on who pinned the
        // message.
        viewPin.setPinFlagText(session.isDiscussionType(), pinMessageData.operatorName);
    }

    /**
     * The author of the quoted message, named as the chat names him.
     */
    public static void setAuthorNameView(TextView tvAuthorName, ReferenceMessage message) {
        ChatPostMessage referencingMessage = message.referencingMessage;
        // Without a quoted message the text view is left as it was, keeping whatever it showed
        // before.
        if (null == referencingMessage) {
            return;
        }
        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(tvAuthorName)
                .setUserId(referencingMessage.from)
                .setDomainId(referencingMessage.mFromDomain);
        // The discussion id, taken from the quoted message's to, is set only for discussion
        // messages, so the name is resolved within that discussion.
        if (referencingMessage.isFromDiscussionChat()) {
            setReadableNameParams.setDiscussionId(referencingMessage.to);
        }
        ContactShowNameHelper.setReadableNames(setReadableNameParams);
    }

    /**
     * Opens the status dialog (download / open) of a pinned file.
     */
    public static void handlePinFileShow(String deliveryId, FileTransferChatMessage message, FragmentManager fragmentManager) {
        FileStatusFragment fileStatusFragment = new FileStatusFragment();
        // The user id comes from ChatMessageHelper.getChatUser for this message.
        fileStatusFragment.initBundle(ChatMessageHelper.getChatUser(message).mUserId, message, null);
        // The dialog is added under the tag FILE_DIALOG.
        fileStatusFragment.show(fragmentManager, "FILE_DIALOG");
    }
}
