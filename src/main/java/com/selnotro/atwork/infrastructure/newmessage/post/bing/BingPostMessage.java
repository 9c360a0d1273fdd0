/*
 * Shared base for bing messages: subclass parsers call initBasicInfo with the decoded body map to
 * fill the ids, the member, hyperlink and attachment lists and the org code. The read and
 * membership checks then use those fields together with the inherited read, from, to and mToType.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BingPostMessage extends ChatPostMessage {

    /**
     * Keys read from the body map by initBasicInfo.
     */
    public static final String BING_ID = "bing_id";
    public static final String MEMBERS = "members";
    public static final String HYPERLINKS = "hyperlinks";
    public static final String ATTACHMENTS = "attachments";

    @Expose
    public String mOriginalMessageId;
    @Expose
    public String mBingId;
    @Expose
    public List<BingMember> mMemberList;
    @Expose
    public List<BingHyperlink> mLinkList;
    @Expose
    public List<BingAttachment> mAttachList;
    @Expose
    public BingRoomReplyNotice mBingRoomReplyNotice = BingRoomReplyNotice.NOTHING;
    @Expose
    public String mOrgCode;


    /**
     * A new empty map on every call.
     */
    @Override
    public Map<String, Object> getChatBody() {
        return new HashMap<>();
    }

    /**
     * Order matters: the incoming deliveryId is saved as mOriginalMessageId before the bing id
     * replaces it, so swapping these lines loses it. mOrgCode changes only when org_id is present.
     */
    protected void initBasicInfo(BingPostMessage bingPostMessage, Map<String, Object> map) {
        bingPostMessage.mOriginalMessageId = bingPostMessage.deliveryId;
        bingPostMessage.mBingId = (String) map.get(BING_ID);
        bingPostMessage.deliveryId = bingPostMessage.mBingId;
        bingPostMessage.mMemberList = BingMember.getBingMemberList(map.get(MEMBERS));
        bingPostMessage.mLinkList = BingHyperlink.getBingHyperlinkList(map.get(HYPERLINKS));
        bingPostMessage.mAttachList = BingAttachment.getBingAttachmentList(map.get(ATTACHMENTS));

        if(map.containsKey("org_id")) {
            bingPostMessage.mOrgCode =((String) map.get("org_id"));
        }
    }


    public boolean isSelfSender(Context context) {
        return User.isYou(context, from);
    }

    /**
     * Either the confirmed read state or the locally marked one counts.
     */
    public boolean isSelfConfirm() {
        return isSelfAbsolutelyConfirm() || isSelfLocalConfirm();
    }

    public boolean isSelfAbsolutelyConfirm() {
        return ReadStatus.AbsolutelyRead == read;
    }

    public boolean isSelfLocalConfirm() {
        return ReadStatus.LocalRead == read;
    }

    /**
     * Stops at the first member whose user id is the current user; an empty list gives false.
     */
    public boolean isSelfInGroup(Context context) {
        for (BingMember bingMember : mMemberList) {
            if (User.isYou(context, bingMember.mUserId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only discussion targets yield their id; other targets give an empty string, not null.
     */
    @Override
    public String getDiscussionId() {
        if (ParticipantType.Discussion == mToType) {
            return to;
        }

        return "";
    }

    @Override
    public String getSessionShowTitle() {
        return "[必应消息]";
    }
}
