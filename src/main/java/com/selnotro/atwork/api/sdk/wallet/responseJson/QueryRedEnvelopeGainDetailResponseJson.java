/*
 * Parses an envelope's gain detail and exposes it through IRedEnvelopeDetailInterface. Most
 * getters return their fields exactly as parsed. getGrabbedMoney relies on findMyGrabbedInfo,
 * which scans the grabbed list for the current user through User.isYou with the given context.
 * isFromDiscussionChat converts the receiver type string into a ParticipantType before comparing
 * it.
 */
package com.selnotro.atwork.api.sdk.wallet.responseJson;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.wallet.IRedEnvelopeDetailInterface;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedInfo;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;

import java.util.ArrayList;
import java.util.List;

public class QueryRedEnvelopeGainDetailResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result mResult;

    /**
     * An envelope as the server keeps it: total, count, sender, receiver and the grabs so far.
     */
    public static class Result implements IRedEnvelopeDetailInterface {

        @SerializedName("transaction_id")
        public String mTransactionId;

        @SerializedName("rule")
        public RedEnvelopeRule mRedEnvelopeRule;

        /** in cents */
        @SerializedName("amount")
        public long mAmount;

        @SerializedName("count")
        public int mCount;

        @SerializedName("sender_id")
        public String mSenderId;

        @SerializedName("sender_domain_id")
        public String mSenderDomainId;

        @SerializedName("receiver_id")
        public String mReceiverId;

        @SerializedName("receiver_type")
        public String mReceiverType;

        @SerializedName("remark")
        public String mRemark;

        @SerializedName("expired")
        public boolean mExpired;

        /**
         * findMyGrabbedInfo iterates this list directly, so it must not be null. Gson keeps the
         * empty default when the key is absent from the body.
         */
        @SerializedName("grabbed_list")
        public List<RedEnvelopeGrabbedInfo> mGrabbedInfoList = new ArrayList<>();

        public boolean isExpired() {
            return mExpired;
        }

        /**
         * Walks the list in the order the server sent it and returns the first grab whose user id
         * User.isYou accepts for this context. Returns null when the current user has no grab.
         */
        public RedEnvelopeGrabbedInfo findMyGrabbedInfo(Context context) {
            for (RedEnvelopeGrabbedInfo grabbedInfo : mGrabbedInfoList) {
                if (User.isYou(context, grabbedInfo.mUserId)) {
                    return grabbedInfo;
                }
            }
            return null;
        }

        @Override
        public String getTransactionId() {
            return mTransactionId;
        }

        @Override
        public String getSenderId() {
            return mSenderId;
        }

        @Override
        public String getSenderDomainId() {
            return mSenderDomainId;
        }

        @Override
        public String getReceiverId() {
            return mReceiverId;
        }

        @Override
        public long getGrabbedMoney(Context context) {
            RedEnvelopeGrabbedInfo grabbedInfo = findMyGrabbedInfo(context);
            // 0 stands for "not grabbed". For example, a list in which only other users appear
            // gives 0 rather than null.
            return null == grabbedInfo ? 0 : grabbedInfo.mAmount;
        }

        @Override
        public String getRemark() {
            return mRemark;
        }

        @Override
        public RedEnvelopeRule getRedEnvelopeRule() {
            return mRedEnvelopeRule;
        }

        @Override
        public boolean isFromDiscussionChat() {
            // True only when mReceiverType converts to ParticipantType.Discussion; every other
            // result gives false.
            return ParticipantType.Discussion == ParticipantType.toParticipantType(mReceiverType);
        }
    }
}
