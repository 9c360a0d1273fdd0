/*
 * Collects the arguments for opening a chat session in public fields, filled through chained
 * setters that each store one value and return the same request. newRequest() gives an empty
 * request. The two-argument factory fills type, identifier, domain, name and avatar from a user
 * and leaves mOrgId null.
 */
package com.selnotro.atwork.modules.chat.model;

import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.user.User;

/**
 * What a chat session is opened with: its type, its identifier and how it shows.
 */
public class EntrySessionRequest {

    public SessionType mChatType;

    public String mIdentifier;

    public String mDomainId;

    public String mName;

    public String mAvatar;

    /**
     * Set only through setOrgId; neither factory fills it.
     */
    public String mOrgId;

    public static EntrySessionRequest newRequest() {
        return new EntrySessionRequest();
    }

    /**
     * The chat with the user.
     */
    public static EntrySessionRequest newRequest(SessionType chatType, User user) {
        // The user's show name, not a raw name field, becomes mName; a null user throws
        // NullPointerException at the first field read.
        return newRequest().setChatType(chatType).setIdentifier(user.mUserId).setDomainId(user.mDomainId).setName(user.getShowName()).setAvatar(user.mAvatar);
    }

    public EntrySessionRequest setChatType(SessionType chatType) {
        mChatType = chatType;
        return this;
    }

    public EntrySessionRequest setIdentifier(String identifier) {
        mIdentifier = identifier;
        return this;
    }

    public EntrySessionRequest setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public EntrySessionRequest setName(String name) {
        mName = name;
        return this;
    }

    public EntrySessionRequest setAvatar(String avatar) {
        mAvatar = avatar;
        return this;
    }

    public EntrySessionRequest setOrgId(String orgId) {
        mOrgId = orgId;
        return this;
    }
}
