/*
 * Builds the body that gives one envelope configuration to several discussions. setDiscussionList
 * derives the serialised receivers, each holding a discussion id and domain id, from the
 * Discussion objects. The Discussion list itself is transient, so it never reaches the server. It
 * is kept only so the find methods can map a discussion id back to that discussion's name, org
 * code and avatar.
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The same envelope given to several discussions at once; each discussion gets its own envelope.
 */
public class GiveMultiDiscussionRedEnvelopeRequestJson {

    @SerializedName("rule")
    public RedEnvelopeRule mRedEnvelopeRule;

    /** in cents, per discussion */
    @SerializedName("total_money")
    public long mTotalMoney;

    @SerializedName("total_num")
    public int mTotalNum;

    @SerializedName("password")
    public String mPwd;

    @SerializedName("remark")
    public String mRemark;

    /**
     * Only setDiscussionList keeps this list in step with mDiscussionList. Assigning either field
     * directly lets the serialised receivers and the lookup list disagree.
     */
    @SerializedName("receivers")
    public List<Receiver> mReceivers = new ArrayList<>();

    /**
     * Because the field is transient, Gson leaves it out of the request body; it serves only the
     * local lookups.
     */
    public transient List<Discussion> mDiscussionList = new ArrayList<>();

    public static GiveMultiDiscussionRedEnvelopeRequestJson newInstance() {
        return new GiveMultiDiscussionRedEnvelopeRequestJson();
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setRedEnvelopeRule(RedEnvelopeRule redEnvelopeRule) {
        mRedEnvelopeRule = redEnvelopeRule;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setTotalMoney(long totalMoney) {
        mTotalMoney = totalMoney;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setTotalNum(int totalNum) {
        mTotalNum = totalNum;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setPwd(String pwd) {
        mPwd = pwd;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setRemark(String remark) {
        mRemark = remark;
        return this;
    }

    /**
     * Replaces both lists. For example, two discussions give two Receivers in the same order, each
     * with to set to the discussion id and domain_id set to its domain. A null list throws a
     * NullPointerException in the loop after mDiscussionList has already been assigned.
     */
    public GiveMultiDiscussionRedEnvelopeRequestJson setDiscussionList(List<Discussion> discussionList) {
        mDiscussionList = discussionList;
        // A fresh list, so repeated calls replace the receivers instead of appending to them.
        mReceivers = new ArrayList<>();
        for (Discussion discussion : discussionList) {
            Receiver receiver = new Receiver();
            receiver.mTo = discussion.mDiscussionId;
            receiver.mDomainId = discussion.mDomainId;
            mReceivers.add(receiver);
        }
        return this;
    }

    /**
     * Like the org code and avatar lookups, this returns null when no discussion in the list has
     * that id.
     */
    public String findReceiverName(String discussionId) {
        Discussion discussion = findDiscussion(discussionId);
        return null == discussion ? null : discussion.mName;
    }

    public String findReceiverOrgId(String discussionId) {
        Discussion discussion = findDiscussion(discussionId);
        return null == discussion ? null : discussion.mOrgCode;
    }

    public String findReceiverAvatar(String discussionId) {
        Discussion discussion = findDiscussion(discussionId);
        return null == discussion ? null : discussion.mAvatar;
    }

    /**
     * A linear search that returns the first match, so when two discussions share an id the later
     * one is never found.
     */
    private Discussion findDiscussion(String discussionId) {
        for (Discussion discussion : mDiscussionList) {
            // discussionId is the receiver of equals, so a null id throws a NullPointerException.
            // A discussion whose own id is null simply fails to match.
            if (discussionId.equals(discussion.mDiscussionId)) {
                return discussion;
            }
        }
        return null;
    }

    /**
     * Serialised form of one receiver: to carries the discussion id and domain_id carries its
     * domain.
     */
    public static class Receiver {

        @SerializedName("to")
        public String mTo;

        @SerializedName("domain_id")
        public String mDomainId;
    }
}
