/*
 * Models a text chat message with optional mentions. newSendTextMessage builds an outgoing one
 * through buildSendInfo. getTextChatMessageFromJson reads content, at_all, text_type and the
 * at_contacts list into UserHandleInfo objects. getChatBody writes the same keys back and turns
 * each mention into a map with user_id, domain_id and name. isAtMe decides whether the login user
 * is mentioned, using a Context for User.isYou. The text serves as both the session title and the
 * search string.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextChatMessage extends ChatPostMessage {

    public static final String CONTENT = "content";
    public static final String AT_ALL = "at_all";
    public static final String AT_CONTACTS = "at_contacts";
    public static final String TEXT_TYPE = "text_type";

    @Expose
    public String text;
    @Expose
    public boolean atAll;
    /**
     * Starts empty; setAtUsers may replace it with null, which isAtMe and getChatBody both handle.
     */
    @Expose
    public List<UserHandleInfo> atUsers = new ArrayList<>();
    @Expose
    public int textType;

    /**
     * displayName and displayAvatar are the target's as shown in the session; readTime and
     * deadline are not kept by a text message.
     */
    public static TextChatMessage newSendTextMessage(Context context, String text, String to, String toDomain, ParticipantType toType,
                                                     String displayName, String displayAvatar, boolean burn, long readTime, long deadline, String bingCreatorId) {
        TextChatMessage textChatMessage = new TextChatMessage();
        textChatMessage.buildSendInfo(context, to, toDomain, toType, BodyType.Text);
        // Mentions start empty with atAll false; setAtUsers and setAtAll change them.
        textChatMessage.text = text;
        textChatMessage.mDisplayName = displayName;
        textChatMessage.mDisplayAvatar = displayAvatar;
        textChatMessage.mBurn = burn;
        return textChatMessage;
    }

    public static TextChatMessage getTextChatMessageFromJson(Map<String, Object> jsonMap) {
        TextChatMessage textChatMessage = new TextChatMessage();
        textChatMessage.initPostTypeMessageValue(jsonMap);
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        textChatMessage.initChatTypeMessageValue(bodyMap);
        textChatMessage.mBodyType = BodyType.Text;
        textChatMessage.text = getString(bodyMap, CONTENT);
        textChatMessage.atAll = getBoolean(bodyMap, AT_ALL);
        textChatMessage.textType = getInt(bodyMap, TEXT_TYPE);
        Object atContacts = bodyMap.get(AT_CONTACTS);
        // A missing or non-list at_contacts leaves atUsers empty; each item is cast to a map, so a
        // non-map entry throws ClassCastException.
        if (atContacts instanceof List) {
            for (Object item : (List) atContacts) {
                Map<String, Object> contact = (Map<String, Object>) item;
                UserHandleInfo userHandleInfo = new UserHandleInfo();
                userHandleInfo.mUserId = getString(contact, "user_id");
                userHandleInfo.mDomainId = getString(contact, "domain_id");
                userHandleInfo.mShowName = getString(contact, "name");
                // Entries are kept in the order received, and duplicates are not removed.
                textChatMessage.atUsers.add(userHandleInfo);
            }
        }
        return textChatMessage;
    }

    public void setAtUsers(List<UserHandleInfo> atUsers) {
        this.atUsers = atUsers;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public String getContent() {
        return text;
    }

    /**
     * At all, or the login user is among the at users.
     */
    public boolean isAtMe(Context context) {
        // atAll is checked first, so the message counts as mentioning this user even when atUsers
        // is null.
        if (atAll) {
            return true;
        }
        if (null == atUsers) {
            return false;
        }
        for (UserHandleInfo atUser : atUsers) {
            // Only the user id is compared; the mention's domain id is not checked.
            if (User.isYou(context, atUser.mUserId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Text;
    }

    @Override
    public String getSessionShowTitle() {
        // The full text is the session title, without any truncation here.
        return text;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(CONTENT, text);
        body.put(AT_ALL, atAll);
        body.put(TEXT_TYPE, textType);
        // at_contacts is always written, as an empty list when there are no mentions or atUsers is
        // null, so the parser's list check still passes.
        List<Map<String, Object>> atContacts = new ArrayList<>();
        if (null != atUsers) {
            for (UserHandleInfo atUser : atUsers) {
                Map<String, Object> contact = new HashMap<>();
                contact.put("user_id", atUser.mUserId);
                contact.put("domain_id", atUser.mDomainId);
                contact.put("name", atUser.mShowName);
                atContacts.add(contact);
            }
        }
        body.put(AT_CONTACTS, atContacts);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    @Override
    public String getSearchAbleString() {
        return text;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }
}
