/*
 * Holds the client-side state of one bing: its content, sponsor, target discussion or user,
 * members, reply ids, unread reply ids and the set of users who have not confirmed it. newBingRoom
 * builds the base fields from a BingPostMessage, and other code fills the member list, reply sets
 * and not-confirmed set through the public fields. The status methods combine those collections
 * with the logged-in user. equals and hashCode compare only mBingId, so a room placed in a
 * hash-based collection needs mBingId set first.
 */
package com.selnotro.atwork.modules.bing.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.w6s.W6sKt;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BingRoom {

    public boolean mAt;

    public boolean mStar;

    public String mAtReplyId;

    public String mBingId;

    public String mBingDomainId;

    public BingType mBingType;

    public SourceType mSourceType;

    public String mSponsorUserId;

    public String mSponsorDomainId;

    public String mDiscussionId;

    public String mOrgCode;

    public long mTime;

    public String mContent;

    public int mVoiceDuration;

    public String mVoiceMediaId;

    /**
     * Ids of replies to this bing; hasReply only checks whether the set is non-empty.
     */
    public Set<String> mReplyIdList = new HashSet<>();

    /**
     * Reply ids still unread; any entry makes hasUnreadReplyStatus, and so hasUnreadNotice, return
     * true.
     */
    public Set<String> mUnReadReplayIdList = new HashSet<>();

    public ReadStatus mBingPostMessageReadStatus;

    /**
     * User ids that have not confirmed the bing; its size is the unconfirmed count, and an empty
     * set means everyone has confirmed.
     */
    public Set<String> mNotConfirmList = new HashSet<>();

    public List<BingMember> mMemberList;

    public List<BingAttachment> mAttachList;

    public List<BingHyperlink> mLinkList;

    public BingPostMessage mBingPostMessage;

    public enum ConfirmStatus {
        CONFIRMED,
        NOT_CONFIRMED,
       /** 不在群中 **/
        NOT_IN_GROUP
    }







    /**
     * Membership is checked first, so a user missing from mMemberList gets NOT_IN_GROUP even if
     * their id is in mNotConfirmList. For a member, the login user's presence in that set decides
     * between NOT_CONFIRMED and CONFIRMED.
     */
    public ConfirmStatus isSelfLocalConfirmStatus(Context context) {
        if(!isSelfInGroup(context)) {
            return BingRoom.ConfirmStatus.NOT_IN_GROUP;
        }

        if(mNotConfirmList.contains(LoginUserInfo.getInstance().getLoginUserId(context))) {
            return ConfirmStatus.NOT_CONFIRMED;
        }

        return BingRoom.ConfirmStatus.CONFIRMED;
    }


    /**
     * Uses the same precedence as isSelfLocalConfirmStatus: NOT_IN_GROUP first, then NOT_CONFIRMED
     * if the login user id is in mNotConfirmList, else CONFIRMED.
     */
    public ConfirmStatus isSelfConfirmStatus(Context context) {

        if(!isSelfInGroup(context)) {
            return BingRoom.ConfirmStatus.NOT_IN_GROUP;
        }


        if(mNotConfirmList.contains(LoginUserInfo.getInstance().getLoginUserId(context))) {
            return BingRoom.ConfirmStatus.NOT_CONFIRMED;
        }

        return BingRoom.ConfirmStatus.CONFIRMED;
    }

    public int getUnConfirmCount() {
        return  mNotConfirmList.size();
    }


    /**
     * A null or empty member list yields false; otherwise the members are scanned until one
     * matches the current user.
     */
    public boolean isSelfInGroup(Context context) {
        if(!ListUtil.isEmpty(mMemberList)) {
            for(BingMember member : mMemberList) {
                if(User.isYou(context, member.mUserId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Calls equals on userId, so userId must not be null; a member whose id is null simply does
     * not match.
     */
    public boolean hasUserInGroup(String userId) {
        if (!ListUtil.isEmpty(mMemberList)) {
            for (BingMember member : mMemberList) {
                if (userId.equals(member.mUserId)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isSelfSponsor(Context context) {
        return User.isYou(context, mSponsorUserId);
    }

    public boolean isAllConfirm() {
        return mNotConfirmList.size() == 0;
    }

    public boolean hasUnreadReplyStatus() {
        return mUnReadReplayIdList.size() > 0;
    }

    /**
     * Uses the application context from W6sKt. Returns true when the current user is a member who
     * has not confirmed, or when any reply is still unread; a non-member with no unread replies
     * gets false.
     */
    public boolean hasUnreadNotice() {

        if(BingRoom.ConfirmStatus.NOT_CONFIRMED == isSelfLocalConfirmStatus(W6sKt.getCtxApp())) {
            return true;
        }

        if(hasUnreadReplyStatus()) {
            return true;
        }

        return false;
    }


    /**
     * Decides whether the bing falls inside the domain's message pull window. A limit of -1 means
     * there is no limit. Otherwise a bing with an unread notice always passes, and the rest pass
     * only if mTime is at or after the limit. With a limit of 1000 and nothing unread, mTime 900
     * gives false and mTime 1000 gives true.
     */
    public boolean isLegal() {

        long limitTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();

        if(-1 == limitTime) {
            return true;
        }

        if(hasUnreadNotice()) {
            return true;
        }
        return limitTime <= mTime;
    }

    public boolean hasReply() {
        return mReplyIdList.size() > 0;
    }

    /**
     * Only text and voice messages set mBingType and their content fields; any other
     * BingPostMessage subtype leaves mBingType, mContent and the voice fields at their defaults.
     * The bing domain and the sponsor domain both come from mFromDomain.
     */
    public static BingRoom newBingRoom(BingPostMessage bingPostMessage) {
        BingRoom bingRoom = new BingRoom();

        if(bingPostMessage instanceof BingTextMessage) {
            BingTextMessage bingTextMessage = (BingTextMessage) bingPostMessage;

            bingRoom.mBingType = BingType.TEXT;

            bingRoom.mContent = bingTextMessage.mContent;
        } else if (bingPostMessage instanceof BingVoiceMessage) {
            BingVoiceMessage bingVoiceMessage = (BingVoiceMessage) bingPostMessage;

            bingRoom.mBingType = BingType.VOICE;

            bingRoom.mVoiceDuration = bingVoiceMessage.mDuration;

            bingRoom.mVoiceMediaId = bingVoiceMessage.mMediaId;
        }

        bingRoom.mBingPostMessage = bingPostMessage;

        bingRoom.mBingPostMessageReadStatus = bingPostMessage.read;

        bingRoom.mBingId = bingPostMessage.mBingId;

        bingRoom.mBingDomainId = bingPostMessage.mFromDomain;

        // A discussion target sets the discussion id and org code. Every other target type becomes
        // a USER bing with no discussion id.
        if(ParticipantType.Discussion == bingPostMessage.mToType) {
            bingRoom.mSourceType = SourceType.DISCUSSION;
            bingRoom.mDiscussionId = bingPostMessage.to;

            bingRoom.mOrgCode = bingPostMessage.mOrgCode;

            // The synchronous discussion lookup runs only when the message has no org code but
            // does carry the user's name in the discussion. If no discussion is found, mOrgCode
            // keeps the empty value from the message.
            if(StringUtils.isEmpty(bingRoom.mOrgCode) && !StringUtils.isEmpty(bingPostMessage.mMyNameInDiscussion)) {
                Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(W6sKt.getCtxApp(), bingPostMessage.getDiscussionId(), false);
                if(null != discussion) {
                    bingRoom.mOrgCode = discussion.getOrgCodeCompatible();
                }
            }
        } else {
            bingRoom.mSourceType = SourceType.USER;

        }

        bingRoom.mTime = bingPostMessage.deliveryTime;
        bingRoom.mSponsorUserId = bingPostMessage.from;
        bingRoom.mSponsorDomainId = bingPostMessage.mFromDomain;

        return bingRoom;
    }


    /**
     * Identity is the bing id alone, so two rooms built from messages with the same id compare
     * equal. mBingId must be non-null on this object for equals and hashCode to work.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BingRoom bingRoom = (BingRoom) o;
        return mBingId.equals(bingRoom.mBingId);
    }

    @Override
    public int hashCode() {
        return mBingId.hashCode();
    }
}
