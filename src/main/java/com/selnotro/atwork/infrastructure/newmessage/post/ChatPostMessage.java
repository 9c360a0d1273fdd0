/*
 * Holds the chat-level state shared by every chat message kind, plus the map getters the message
 * classes use to read loosely typed decoded JSON. Decoding runs initPostTypeMessageValue on the
 * envelope, then initChatTypeMessageValue on the body; the shown subclasses' getChatBody end with
 * setBasicChatBody so the same keys are written back. Outgoing messages come from buildSendInfo,
 * which first makes the login user the sender, and reGenerate layers overrides on top of it.
 * Identity is the delivery id; ordering is the delivery time.
 */
package com.selnotro.atwork.infrastructure.newmessage.post;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import com.selnotro.atwork.infrastructure.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * A message shown in a chat: the envelope of PostTypeMessage plus the sender's display values
 * kept in the body, the local read/send state and the selection flag of the chat list.
 */
public abstract class ChatPostMessage extends PostTypeMessage implements Comparable<ChatPostMessage> {

    /**
     * Body keys read by initChatTypeMessageValue and written by setBasicChatBody.
     */
    public static final String DISPLAY_NAME = "display_name";
    public static final String DISPLAY_AVATAR = "display_avatar";
    public static final String MY_NAME = "my_name";
    public static final String MY_AVATAR = "my_avatar";
    public static final String MY_NAME_IN_DISCUSSION = "my_name_in_discussion";
    public static final String MY_AVATAR_IN_DISCUSSION = "my_avatar_in_discussion";
    public static final String ORG_ID = "org_id";
    public static final String BURN = "burn";

    /**
     * Set by each decoder and by buildSendInfo; getChatType gives the separate ChatType of a
     * subclass.
     */
    @Expose
    public BodyType mBodyType;
    @Expose
    public ChatSendType chatSendType = ChatSendType.RECEIVER;
    @Expose
    public String mDisplayName;
    @Expose
    public String mDisplayAvatar;
    @Expose
    public String mMyName;
    @Expose
    public String mMyAvatar;
    @Expose
    public String mOrgId;
    @Expose
    public boolean mBurn;
    @Expose
    public int mRetries;

    public boolean select = false;

    public abstract ChatType getChatType();

    public abstract String getSessionShowTitle();

    public abstract Map<String, Object> getChatBody();

    public abstract List<String> getMessageMediaIds();

    public abstract String getSearchAbleString();

    public abstract boolean needCount();

    public abstract boolean needNotify();

    /**
     * Reads the sender's display values from a decoded body map.
     */
    public void initChatTypeMessageValue(Map<String, Object> bodyMap) {
        // A null body leaves every display value as it was.
        if (null == bodyMap) {
            return;
        }
        // These four are overwritten unconditionally, becoming null when the key is missing, while
        // the discussion names and org id below change only when their keys are present.
        mDisplayName = getString(bodyMap, DISPLAY_NAME);
        mDisplayAvatar = getString(bodyMap, DISPLAY_AVATAR);
        mMyName = getString(bodyMap, MY_NAME);
        mMyAvatar = getString(bodyMap, MY_AVATAR);
        if (bodyMap.containsKey(MY_NAME_IN_DISCUSSION)) {
            mMyNameInDiscussion = getString(bodyMap, MY_NAME_IN_DISCUSSION);
        }
        if (bodyMap.containsKey(MY_AVATAR_IN_DISCUSSION)) {
            mMyAvatarInDiscussion = getString(bodyMap, MY_AVATAR_IN_DISCUSSION);
        }
        if (bodyMap.containsKey(ORG_ID)) {
            mOrgId = getString(bodyMap, ORG_ID);
        }
        // A missing burn key reads as false.
        mBurn = getBoolean(bodyMap, BURN);
    }

    /**
     * Writes the sender's display values into a body map, the counterpart of
     * initChatTypeMessageValue.
     */
    public void setBasicChatBody(Map<String, Object> body) {
        // Keys are written even when their values are null.
        body.put(DISPLAY_NAME, mDisplayName);
        body.put(DISPLAY_AVATAR, mDisplayAvatar);
        body.put(MY_NAME, mMyName);
        body.put(MY_AVATAR, mMyAvatar);
        body.put(MY_NAME_IN_DISCUSSION, mMyNameInDiscussion);
        body.put(MY_AVATAR_IN_DISCUSSION, mMyAvatarInDiscussion);
        body.put(ORG_ID, mOrgId);
        // Burn is written only when true; getBoolean reads a missing key as false, so the round
        // trip holds.
        if (mBurn) {
            body.put(BURN, true);
        }
    }

    /**
     * The login user becomes the sender.
     */
    public void buildSenderInfo(Context context) {
        // Every sender field comes from the login user, so this must run before any override of
        // from, names or type.
        LoginUserInfo loginUserInfo = LoginUserInfo.getInstance();
        from = loginUserInfo.getLoginUserId(context);
        mFromDomain = loginUserInfo.getLoginUserBasic(context).mDomainId;
        mFromType = ParticipantType.User;
        mMyName = loginUserInfo.getLoginUserName(context);
        mMyAvatar = loginUserInfo.getLoginUserAvatar(context);
        chatSendType = ChatSendType.SENDER;
        read = ReadStatus.AbsolutelyRead;
    }

    /**
     * A new outgoing message from the login user to the given target, still to be sent.
     */
    public void buildSendInfo(Context context, String to, String toDomain, ParticipantType toType, BodyType bodyType) {
        // Runs first, so the fields below and any later overrides win over the sender defaults.
        buildSenderInfo(context);
        // A fresh random id on each call, so a rebuilt message is a different message for equals
        // and hashCode.
        deliveryId = UUID.randomUUID().toString();
        deliveryTime = TimeUtil.getCurrentTimeInMillis();
        this.to = to;
        mToDomain = toDomain;
        mToType = toType;
        mBodyType = bodyType;
        chatStatus = ChatStatus.Sending;
    }

    /**
     * The same message anew from the sender to the user: a new delivery, shown in the chat by the
     * user's name and avatar and sent by the sender's.
     */
    public void reGenerate(Context context, String from, String to, String toDomain, ParticipantType fromType, ParticipantType toType, BodyType bodyType,
                           String orgId, User user, String myName, String myAvatar) {
        // buildSendInfo resets from, the sender type, my name and my avatar to the login user; the
        // assignments after it replace them, so their order must stay. For example, from ends as
        // the from argument, not the login user id.
        buildSendInfo(context, to, toDomain, toType, bodyType);
        this.from = from;
        mFromType = fromType;
        mOrgId = orgId;
        mDisplayName = user.getShowName();
        mDisplayAvatar = user.mAvatar;
        mMyName = myName;
        mMyAvatar = myAvatar;
    }

    /**
     * In delivery order.
     */
    @Override
    public int compareTo(ChatPostMessage other) {
        // Ascending by delivery time; Long.compare avoids the overflow a subtraction could cause.
        // Equal times give 0 even for different delivery ids.
        return Long.compare(deliveryTime, other.deliveryTime);
    }

    public boolean isUndo() {
        return ChatStatus.UnDo == chatStatus;
    }

    public boolean isHide() {
        return ChatStatus.Hide == chatStatus;
    }

    public boolean isBurn() {
        return mBurn;
    }

    /**
     * Decided by the target's type, so a message to a user counts as a user chat whoever sent it.
     */
    public boolean isFromUserChat() {
        return ParticipantType.User == mToType;
    }

    public boolean isFromDiscussionChat() {
        return ParticipantType.Discussion == mToType;
    }

    public String getDiscussionId() {
        // For a discussion chat the target is the discussion, so its id is the to field; any other
        // chat gives null.
        if (isFromDiscussionChat()) {
            return to;
        }
        return null;
    }

    /**
     * A message may be forwarded or collected when it is selected and neither undone nor hidden.
     */
    public boolean isSelectLegal() {
        return select && !isUndo() && !isHide();
    }

    /**
     * One message however often it is loaded or received: the same delivery id is the same message.
     */
    @Override
    public boolean equals(Object o) {
        // Two messages whose delivery ids are both null compare equal.
        return this == o || o instanceof ChatPostMessage && Objects.equals(deliveryId, ((ChatPostMessage) o).deliveryId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deliveryId);
    }

    public static String getString(Map<String, Object> map, String key) {
        // A missing or null value gives null; any other value gives its toString.
        Object value = map.get(key);
        return null == value ? null : value.toString();
    }

    public static long getLong(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // A number is truncated to long, e.g. 12.9 gives 12.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            // A non-empty string parses as a double and then truncates, so "1.5e3" gives 1500; a
            // non-numeric string throws NumberFormatException.
            return (long) Double.parseDouble((String) value);
        }
        return 0;
    }

    public static int getInt(Map<String, Object> map, String key) {
        // Narrowing cast: values outside the int range wrap instead of failing.
        return (int) getLong(map, key);
    }

    public static boolean getBoolean(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Any other non-null value counts only if its text is "true" in any case; a missing key
        // gives false.
        return null != value && "true".equalsIgnoreCase(value.toString());
    }

    public static List<String> getStringList(Map<String, Object> map, String key) {
        List<String> list = new ArrayList<>();
        Object value = map.get(key);
        // Anything but a list gives an empty list, never null; items go through String.valueOf, so
        // a null item becomes "null".
        if (value instanceof List) {
            for (Object item : (List) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    /**
     * Kind of a chat message as each subclass reports it from getChatType, distinct from BodyType.
     */
    public enum ChatType {
        Text, Image, Voice, File, Share, MicroVideo, STICKER, MULTIPART, QUOTED, ANNO_IMAGE, ANNO_FILE,
        ARTICLE, DOC, UNKNOWN, TEMPLATE, TEMPLATE_MEETING,
        RED_ENVELOP, RED_ENVELOP_GRABBED, RED_ENVELOP_ROLLBACK,
        CALENDAR_TEXT_NOTICE, SCHEDULE_TEXT_NOTICE, SCHEDULE_INVITE_NOTICE,
        BING_TEXT, BING_VOICE, BING_CONFIRM, SYSTEM, VOIP, MEETING_NOTICE
    }
}
