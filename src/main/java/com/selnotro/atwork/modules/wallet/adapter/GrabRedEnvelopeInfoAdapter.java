/*
 * Binds one row per red-envelope grab record: the grabber's display name and avatar, the grab
 * time, the amount, and a crown mark on the best grab. Names are resolved against the discussion
 * id set on the adapter, so that id is shared state read on every bind. Row views come from a
 * custom view holder that looks up the five widgets once.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedInfo;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.w6s.W6sKt;

import java.util.List;

public class GrabRedEnvelopeInfoAdapter extends BaseQuickAdapter<RedEnvelopeGrabbedInfo, GrabRedEnvelopeInfoAdapter.RedEnvelopeGrabbedInfoItemViewHolder> {


    private List<RedEnvelopeGrabbedInfo> mGrabbedInfoList;
    private String mDiscussionId;


    public GrabRedEnvelopeInfoAdapter(List<RedEnvelopeGrabbedInfo> data) {
        super(R.layout.item_red_envelope_grabbed_info, data);
        mGrabbedInfoList = data;
    }

    @Override
    protected void convert(RedEnvelopeGrabbedInfoItemViewHolder helper, RedEnvelopeGrabbedInfo item) {
        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setUserId(item.mUserId)
                .setDomainId(item.mDomainId)
                .setTextView(helper.mTvName);

        // mDiscussionId is read at bind time. Rows bound before setDiscussionId is called keep the
        // earlier value, possibly null, until they are bound again.
        setReadableNameParams.setDiscussionId(mDiscussionId);

        ContactShowNameHelper.setReadableNames(setReadableNameParams);

        // mGrabTime is formatted as milliseconds using the pattern from TimeUtil.getTimeFormat2
        // for the application context.
        helper.mTvTime.setText(TimeUtil.getStringForMillis(item.mGrabTime, TimeUtil.getTimeFormat2(W6sKt.getCtxApp())));

        helper.mTvMoney.setText(WalletHelper.getShowFortune(item.mAmount));


        AvatarHelper.setUserAvatarById(helper.mIvAvatar, item.mUserId, item.mDomainId, false, true);

        // Visibility is set in both branches because view holders are recycled. Without the GONE
        // branch, a crown left over from an optimum row would show on other rows.
        if (item.mOptimum) {
            helper.mTvCrown.setVisibility(View.VISIBLE);
        } else {
            helper.mTvCrown.setVisibility(View.GONE);
        }
    }

    /**
     * Call this before the list is bound, or rebind afterwards, so names are resolved in this
     * discussion's context.
     */
    public void setDiscussionId(String discussionId) {
        mDiscussionId = discussionId;
    }


    public static class RedEnvelopeGrabbedInfoItemViewHolder extends BaseViewHolder {

        public TextView mTvTime;
        public TextView mTvName;
        public TextView mTvMoney;
        public ImageView mIvAvatar;
        public TextView mTvCrown;

        /**
         * Three ids come from com.velbevan.szient.R and two from this app's R. The inflated item
         * layout must contain all five, or the fields stay null and binding fails.
         */
        public RedEnvelopeGrabbedInfoItemViewHolder(View itemView) {
            super(itemView);

            mIvAvatar = itemView.findViewById(com.velbevan.szient.R.id.iv_avatar);

            mTvName = itemView.findViewById(com.velbevan.szient.R.id.tv_name);
            mTvTime = itemView.findViewById(com.velbevan.szient.R.id.tv_time);
            mTvMoney = itemView.findViewById(R.id.tv_money);
            mTvCrown = itemView.findViewById(R.id.tv_the_crown);
        }
    }

}
