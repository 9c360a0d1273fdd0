/*
 * Turns messages between JSON-shaped maps and message objects. Incoming data takes one of two
 * doors: covertPureBodyToMessage wraps a stored body in a small envelope of id, time and body
 * type, and covertJsonToMessage parses a whole envelope. Both hand the map to covertMapToMessage,
 * which picks the message class from body_type and calls its static parser. covertMessageToJsonMap
 * builds the envelope going out, using the same body_type and body keys that covertMapToMessage
 * reads. wrap is a separate step that sets the send direction on a chat message once it is built.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.UnknownChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.MeetingNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.CalendarNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.WalletNotifyMessage;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCovertUtil {

    /**
     * Rebuilds a message from its stored body (a JSON object string) and body type; null when the
     * body does not parse or the body type has no message class.
     */
    public static PostTypeMessage covertPureBodyToMessage(String deliveryId, long deliveryTime, String bodyType, String body) {
        // Gson reads into a raw Map, so nested objects become maps and JSON numbers become Double
        // values; malformed text gives null through JsonUtil.
        Map<String, Object> bodyMap = JsonUtil.fromJson(body, Map.class);
        if (null == bodyMap) {
            return null;
        }

        // Only delivery id, time, body type and body are set, so the parsers find no sender,
        // receiver or domains in this envelope.
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put(PostTypeMessage.DELIVERY_ID, deliveryId);
        // Boxed here as a Long, whereas an envelope parsed by Gson in covertJsonToMessage carries
        // its time as a Double.
        messageMap.put(PostTypeMessage.DELIVERY_TIME, deliveryTime);
        messageMap.put("body_type", bodyType);
        messageMap.put("body", bodyMap);
        return covertMapToMessage(messageMap);
    }

    /**
     * Rebuilds a whole message (envelope and body) from its JSON, or from the "result" of a response
     * that carries one; null when it does not parse or its body type has no message class.
     */
    public static PostTypeMessage covertJsonToMessage(String json) {
        Map<String, Object> messageMap = JsonUtil.fromJson(json, Map.class);
        if (null == messageMap) {
            return null;
        }
        // A response such as {"result": {...message...}} is unwrapped to the inner object; when
        // result is absent or not an object, the top-level map is taken as the message.
        if (messageMap.get("result") instanceof Map) {
            messageMap = (Map<String, Object>) messageMap.get("result");
        }
        return covertMapToMessage(messageMap);
    }

    /**
     * Marks the login user's own messages as sent by them, and so read.
     */
    public static void wrap(Context context, ChatPostMessage chatPostMessage) {
        // Compares the sender with the login user; the receiver branch sets only the direction and
        // leaves read as it was.
        if (User.isYou(context, chatPostMessage.from)) {
            chatPostMessage.chatSendType = ChatSendType.SENDER;
            chatPostMessage.read = ReadStatus.AbsolutelyRead;
        } else {
            chatPostMessage.chatSendType = ChatSendType.RECEIVER;
        }
    }

    /**
     * The message as JSON takes it (as the server does): its envelope, body type and body; the
     * counterpart of covertJsonToMessage.
     */
    public static Map<String, Object> covertMessageToJsonMap(PostTypeMessage message) {
        // Envelope keys come from PostTypeMessage constants; body_type and body are the literal
        // keys covertMapToMessage reads back.
        Map<String, Object> wire = new HashMap<>();
        wire.put(PostTypeMessage.DELIVERY_ID, message.deliveryId);
        wire.put(PostTypeMessage.DELIVERY_TIME, message.deliveryTime);
        wire.put(PostTypeMessage.FROM, message.from);
        wire.put(PostTypeMessage.TO, message.to);
        // A missing participant type goes out as the User type rather than null.
        wire.put(PostTypeMessage.FROM_TYPE, null == message.mFromType ? ParticipantType.User.stringValue() : message.mFromType.stringValue());
        wire.put(PostTypeMessage.TO_TYPE, null == message.mToType ? ParticipantType.User.stringValue() : message.mToType.stringValue());
        wire.put(PostTypeMessage.FROM_DOMAIN, message.mFromDomain);
        wire.put(PostTypeMessage.TO_DOMAIN, message.mToDomain);
        // Only chat and undo messages get body_type and body; any other message type goes out as
        // the envelope alone.
        if (message instanceof ChatPostMessage) {
            wire.put("body_type", ((ChatPostMessage) message).mBodyType.stringValue());
            wire.put("body", ((ChatPostMessage) message).getChatBody());
        } else if (message instanceof UndoEventMessage) {
            Map<String, Object> body = new HashMap<>();
            // getUndoEventMessageFromJson reads back only env_ids; operation is written but not
            // checked when parsing.
            body.put("operation", "UNDO");
            body.put("env_ids", ((UndoEventMessage) message).mEnvIds);
            wire.put("body_type", "EVENT");
            wire.put("body", body);
        }
        return wire;
    }

    /**
     * The checks run in a fixed order: the calendar, pin, wallet and bing notices, the meeting
     * type and EVENT are matched before the generic BodyType switch, so a body type both could
     * read goes to the earlier check. Any JSONException or RuntimeException thrown by a parser, or
     * by a cast on an unexpected shape, is caught and gives null, the same result as an unknown
     * body type.
     */
    private static PostTypeMessage covertMapToMessage(Map<String, Object> messageMap) {
        try {
            // the calendar helper's notices carry body types of their own
            if (SchedulesNotifyMessage.BODY_TYPE.equals(ChatPostMessage.getString(messageMap, "body_type"))) {
                return SchedulesNotifyMessage.getSchedulesNotifyMessageFromJson(messageMap);
            }
            if (CalendarNotifyMessage.BODY_TYPE.equals(ChatPostMessage.getString(messageMap, "body_type"))) {
                return CalendarNotifyMessage.getCalendarNotifyMessageFromJson(messageMap);
            }
            // Read once for the string checks below; the switch reads it again through
            // BodyType.toBodyType.
            String bodyType = ChatPostMessage.getString(messageMap, "body_type");
            if (PinNotifyMessage.BODY_TYPE_PIN.equals(bodyType) || PinNotifyMessage.BODY_TYPE_UNPIN.equals(bodyType)) {
                return PinNotifyMessage.getPinNotifyMessageFromJson(messageMap);
            }
            // The cast runs for every remaining body type: a body that is present but not an
            // object throws ClassCastException, and the whole message comes back null.
            Map<String, Object> body = (Map<String, Object>) messageMap.get("body");
            // A NOTICE counts as a red-envelope notice only when its body's operation maps to
            // RED_ENVELOPE; the ENVELOP_OPS key then chooses the handled form over the rolled-back
            // one.
            if ("NOTICE".equals(bodyType) && null != body && WalletNotifyMessage.Operation.RED_ENVELOPE == WalletNotifyMessage.Operation.fromStringValue(ChatPostMessage.getString(body, WalletNotifyMessage.OPERATION))) {
                return body.containsKey(RedEnvelopeHandleNotifyMessage.ENVELOP_OPS) ? RedEnvelopeHandleNotifyMessage.getRedEnvelopeHandleNotifyMessageFromJson(messageMap)
                        : RedEnvelopeRollbackNotifyMessage.getRedEnvelopeRollbackNotifyMessageFromJson(messageMap);
            }
            // Every other NOTICE, including one with no body, becomes a bing notice.
            if ("NOTICE".equals(bodyType)) {
                return BingNotifyMessage.getBingNotifyMessageFromJson(messageMap);
            }
            if (BodyType.Meeting.stringValue().equals(bodyType)) {
                return MeetingNotifyMessage.getMeetingNotifyMessageFromJson(messageMap);
            }
            // EVENT is always parsed as an undo; the operation value in the body is not looked at.
            if ("EVENT".equals(bodyType)) {
                return getUndoEventMessageFromJson(messageMap);
            }
            // Body types without a case here fall to default and give null; were toBodyType to
            // give null, the switch would throw NullPointerException and the catch would also give
            // null.
            switch (BodyType.toBodyType(ChatPostMessage.getString(messageMap, "body_type"))) {
                case Text:
                    return TextChatMessage.getTextChatMessageFromJson(messageMap);
                case Image:
                    return ImageChatMessage.getImageChatMessageFromJson(messageMap);
                case File:
                    return FileTransferChatMessage.getFileTransferChatMessageFromJson(messageMap);
                case Voice:
                    return VoiceChatMessage.getVoiceChatMessageFromJson(messageMap);
                case Video:
                    return MicroVideoChatMessage.getMicroVideoChatMessageFromJson(messageMap);
                case Sticker:
                    return StickerChatMessage.Companion.getStickerChatMessageFromJson(messageMap);
                case Share:
                    return ShareChatMessage.getShareChatMessageFromJson(messageMap);
                case Multipart:
                    return MultipartChatMessage.getMultipartChatMessageFromJson(messageMap);
                case Quoted:
                    return ReferenceMessage.getReferenceMessageFromJson(messageMap);
                case Article:
                    return ArticleChatMessage.getArticleChatMessageFromJson(messageMap);
                case Doc:
                    return DocChatMessage.getDocChatMessageFromJson(messageMap);
                case AnnoImage:
                    return AnnoImageChatMessage.getAnnoImageChatMessageFromJson(messageMap);
                case AnnoFile:
                    return AnnoFileTransferChatMessage.getAnnoFileTransferChatMessageFromJson(messageMap);
                case Template:
                    return TemplateMessage.getTemplateMessageFromJson(messageMap);
                case RedEnvelop:
                    return RedEnvelopeChatMessage.getRedEnvelopeChatMessageFromJson(messageMap);
                case TemplateMeeting:
                    return MeetingTemplateMessage.getTemplateMessageFromJson(messageMap);
                case BingText:
                    return BingTextMessage.getBingPostMessageFromJson(messageMap);
                case BingVoice:
                    return BingVoiceMessage.getBingPostMessageFromJson(messageMap);
                case Unknown:
                    return UnknownChatMessage.getUnknownChatMessageFromJson(messageMap);
                default:
                    return null;
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An undo of earlier messages (body: operation UNDO, env_ids); one in a bing undoes replies.
     */
    private static UndoEventMessage getUndoEventMessageFromJson(Map<String, Object> messageMap) {
        // to_type is compared ignoring case; a message sent to a bing becomes a
        // BingUndoEventMessage, and anything else becomes a plain undo.
        UndoEventMessage undoEventMessage = ParticipantType.Bing.stringValue().equalsIgnoreCase(ChatPostMessage.getString(messageMap, "to_type")) ? new BingUndoEventMessage() : new UndoEventMessage();
        undoEventMessage.initPostTypeMessageValue(messageMap);
        // env_ids is copied into a new list. A missing body or list throws NullPointerException
        // and a non-list throws ClassCastException, and covertMapToMessage catches both.
        undoEventMessage.mEnvIds = new ArrayList<>((List<String>) ((Map<String, Object>) messageMap.get("body")).get("env_ids"));
        return undoEventMessage;
    }
}
