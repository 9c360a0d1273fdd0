/*
 * Binds each BingRoom to one row of the list and keeps the rows ordered newest first.
 * setBingRoomList sorts the incoming list and hands it to the base adapter. For each row, convert
 * fills the reply line, the avatar and sender title, the body, the link, attachment and star
 * markers, the time, and finally the confirm state. The reply and confirm steps both write to the
 * avatar and the body color, so the order of calls inside convert decides what the row shows.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.UnreadImageView;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.w6s.W6sKt;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BingListAdapter extends BaseQuickAdapter<BingRoom, BingListAdapter.BingRoomViewHolder> {

    /**
     * Used for string, color and status lookups while binding, so it must stay valid for as long
     * as the adapter is attached.
     */
    public Context mContext;

    public BingListAdapter(Context context, List<BingRoom> bingRoomList) {
        // The base adapter inflates every row from item_bing_in_list and keeps bingRoomList as its
        // data.
        super(R.layout.item_bing_in_list, bingRoomList);
        mContext = context;
    }

    /**
     * The steps run in a set order. The avatar icon is set to icon_bing_message here, then
     * refreshConfirmInfoView runs last and may replace it with the read icon through
     * handleSelfConfirm. Moving the confirm step earlier would let the default icon overwrite the
     * read state.
     */
    @Override
    protected void convert(BingRoomViewHolder holder, BingRoom item) {

        refreshReplyInfoView(holder, item);
        holder.mIvAvatar.setIcon(R.mipmap.icon_bing_message);
        holder.mIvAvatar.setIconSize(45, 45);

        // The title text is not set directly. BingManager resolves a readable title from the
        // sponsor's user, domain and discussion and writes it into mTvTitle, with
        // bing_msg_receive_title as the placeholder.
        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(holder.mTvTitle)
                .setUserId(item.mSponsorUserId)
                .setDomainId(item.mSponsorDomainId)
                .setDiscussionId(item.mDiscussionId)
                .setTitleHolder(mContext.getString(R.string.bing_msg_receive_title));

        BingManager.getInstance().setReadableTitle(params);

        refreshContentView(holder, item);

        // Each marker is shown only when its list is non-empty or the flag is set, so a recycled
        // row never keeps another room's markers.
        ViewUtil.setVisible(holder.mIvLink, !ListUtil.isEmpty(item.mLinkList));
        ViewUtil.setVisible(holder.mIvAttach, !ListUtil.isEmpty(item.mAttachList));
        ViewUtil.setVisible(holder.mIvStar, item.mStar);

        holder.mTvTime.setText(TimeViewUtil.getUserCanViewTime(mContext, item.mTime));

        refreshConfirmInfoView(holder, item);

    }

    /**
     * Toggles between the text body and the voice label. A text bing shows mContent. A voice bing
     * shows the duration followed by a double quote, so 12 becomes 12". For any other type neither
     * branch runs and both views keep their current state.
     */
    private void refreshContentView(BingRoomViewHolder holder, BingRoom item) {
        if (BingType.TEXT == item.mBingType) {
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mTvVoice.setVisibility(View.GONE);
            holder.mTvContent.setText(item.mContent);
        } else if (BingType.VOICE == item.mBingType) {
            holder.mTvContent.setVisibility(View.GONE);
            holder.mTvVoice.setVisibility(View.VISIBLE);
            holder.mTvVoice.setText(item.mVoiceDuration + "\"");
        }
    }

    /**
     * Fills the reply line. When the local user has not confirmed, the reply icon is made
     * invisible, the @ tag is hidden and the reply text ends up GONE, even though its text is set
     * first. Otherwise the reply icon is shown and one of three states is applied: unread replies,
     * replies that are all read, or no replies.
     */
    private void refreshReplyInfoView(BingRoomViewHolder holder, BingRoom item) {
        if (BingRoom.ConfirmStatus.NOT_CONFIRMED == item.isSelfLocalConfirmStatus(mContext)) {
            holder.mIvReplyInfoIcon.hideUnread();
            holder.mTvReplyInfo.setTextColor(SkinThemeResource.getColor(mContext, R.color.skin_secondary));
            holder.mTvAt.setVisibility(View.GONE);
            holder.mTvReplyInfo.setVisibility(View.VISIBLE);
            holder.mTvReplyInfo.setText(R.string.confirm_received);
            holder.mIvReplyInfoIcon.setVisibility(View.INVISIBLE);
            holder.mTvReplyInfo.setVisibility(View.GONE);
        } else {
            holder.mIvReplyInfoIcon.setIcon(R.mipmap.icon_bing_reply);
            holder.mTvReplyInfo.setTextColor(SkinThemeResource.getColor(mContext, R.color.skin_secondary));
            holder.mIvReplyInfoIcon.setVisibility(View.VISIBLE);
            // Unread replies put a dot on the icon and show either the @ tag or the reply text,
            // never both. The count comes from mUnReadReplayIdList, so three unread ids format
            // bing_new_reply with 3.
            if (item.hasUnreadReplyStatus()) {
                holder.mIvReplyInfoIcon.showDot();
                if (item.mAt) {
                    holder.mTvReplyInfo.setVisibility(View.GONE);
                    holder.mTvAt.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvReplyInfo.setVisibility(View.VISIBLE);
                    holder.mTvAt.setVisibility(View.GONE);
                }
                String newReplySumStr = mContext.getString(R.string.bing_new_reply, item.mUnReadReplayIdList.size());
                holder.mTvReplyInfo.setText(newReplySumStr);
            } else if (item.hasReply()) {
                holder.mTvReplyInfo.setVisibility(View.VISIBLE);
                holder.mTvAt.setVisibility(View.GONE);
                holder.mIvReplyInfoIcon.hideUnread();
                holder.mTvReplyInfo.setText(mContext.getString(R.string.bing_reply_sum, item.mReplyIdList.size()));
            } else {
                holder.mTvReplyInfo.setVisibility(View.VISIBLE);
                holder.mTvAt.setVisibility(View.GONE);
                holder.mIvReplyInfoIcon.hideUnread();
                holder.mTvReplyInfo.setText(R.string.bing_click_to_reply);
            }
        }
    }

    /**
     * Chooses the confirm display from the viewer's role. The sponsor sees either the
     * all-confirmed text or the number still unconfirmed, always gets the read avatar, and never
     * sees the self-confirm tag. Any other viewer sees the self-confirm tag and the read avatar
     * only after confirming; before that the avatar gets an unread dot.
     */
    private void refreshConfirmInfoView(BingRoomViewHolder holder, BingRoom item) {
        if (item.isSelfSponsor(mContext)) {
            holder.mTvConfirmInfo.setVisibility(View.VISIBLE);

            if (item.isAllConfirm()) {
                holder.mTvConfirmInfo.setText(R.string.bing_all_confirm);
                holder.mTvConfirmInfo.setTextColor(SkinThemeResource.getColor(mContext, R.color.skin_secondary));
                handleSelfConfirm(holder, true);
            } else {
                holder.mTvConfirmInfo.setText(mContext.getString(R.string.bing_not_confirm_sum, item.getUnConfirmCount()));
                holder.mTvConfirmInfo.setTextColor(SkinThemeResource.getColor(mContext, R.color.skin_secondary));
                handleSelfConfirm(holder, true);
            }

            handleSelfConfirmViewVisible(holder, View.GONE);
        } else {
            if (BingRoom.ConfirmStatus.CONFIRMED == item.isSelfLocalConfirmStatus(mContext)) {
                handleSelfConfirmViewVisible(holder, View.VISIBLE);
                handleSelfConfirm(holder, true);
            } else {
                handleSelfConfirmViewVisible(holder, View.GONE);
                handleSelfConfirm(holder, false);
            }
            holder.mTvConfirmInfo.setVisibility(View.GONE);
        }
    }

    /**
     * When true, the avatar gets the read icon with no unread mark. When false, an unread dot is
     * added to the avatar. Both branches set the body text color.
     */
    private void handleSelfConfirm(BingRoomViewHolder viewHolder, boolean shouldNotNotice) {
        if (shouldNotNotice) {
            viewHolder.mIvAvatar.setIcon(R.mipmap.icon_bing_message_read);
            viewHolder.mIvAvatar.hideUnread();
            viewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.skin_secondary_text));
        } else {
            viewHolder.mIvAvatar.showDot();
            viewHolder.mTvContent.setTextColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), R.color.skin_secondary_text));
        }
    }

    private void handleSelfConfirmViewVisible(BingRoomViewHolder viewHolder, int visibility) {
        viewHolder.mTvSelfConfirm.setVisibility(visibility);
    }

    /**
     * Holds the row's child views, looked up once per holder. iv_avatar, tv_time and
     * iv_delete-style ids come from the com.velbevan.szient R class rather than the app's own R.
     */
    public static class BingRoomViewHolder extends BaseViewHolder {

        public UnreadImageView mIvAvatar;
        public TextView mTvTitle;
        public TextView mTvContent;
        public TextView mTvVoice;
        public ImageView mIvLink;
        public ImageView mIvAttach;
        public ImageView mIvStar;
        public TextView mTvTime;
        public TextView mTvReplyInfo;
        public TextView mTvAt;
        public TextView mTvConfirmInfo;
        public TextView mTvSelfConfirm;
        public UnreadImageView mIvReplyInfoIcon;
        public LinearLayout mLlStatusRightest;
        private RelativeLayout mRlRoot;


        public BingRoomViewHolder(View itemView) {
            super(itemView);
            mRlRoot = itemView.findViewById(R.id.rl_root);
            mIvAvatar = itemView.findViewById(com.velbevan.szient.R.id.iv_avatar);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvVoice = itemView.findViewById(R.id.tv_voice);
            mIvLink = itemView.findViewById(R.id.iv_link);
            mIvAttach = itemView.findViewById(R.id.iv_attach);
            mIvStar = itemView.findViewById(R.id.iv_star);
            mTvTime = itemView.findViewById(com.velbevan.szient.R.id.tv_time);
            mTvReplyInfo = itemView.findViewById(R.id.tv_reply_info);
            mTvAt = itemView.findViewById(R.id.tv_at);
            mTvConfirmInfo = itemView.findViewById(R.id.tv_confirm_info);
            mLlStatusRightest = itemView.findViewById(R.id.ll_status_rightest);
            mTvSelfConfirm = itemView.findViewById(R.id.tv_self_confirm);
            mIvReplyInfoIcon = itemView.findViewById(R.id.v_unread_imageview);

        }
    }

    /**
     * Sorts the caller's list in place and then installs it as the adapter's data. The comparator
     * passes o2 before o1, which reverses the order TimeUtil.compareTo gives; with an ascending
     * compare, the room with the latest mTime comes first.
     */
    public void setBingRoomList(List<BingRoom> bingRoomList) {
        Collections.sort(bingRoomList, new Comparator<BingRoom>() {
            @Override
            public int compare(BingRoom o1, BingRoom o2) {
                return TimeUtil.compareTo(o2.mTime, o1.mTime);
            }
        });

        setNewData(bingRoomList);
    }

}
