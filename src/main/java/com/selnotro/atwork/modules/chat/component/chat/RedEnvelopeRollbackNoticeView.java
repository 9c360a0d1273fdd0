/*
 * Renders a chat row for a red envelope rollback notice, showing time, amount, envelope type and a
 * source line. refreshItemView binds the message, fills time and amount directly, then picks the
 * type text and the source path by conversation type. A non-empty stored conversation name is used
 * at once. Otherwise a user source is handed to ContactShowNameHelper, and a discussion source
 * comes from an asynchronous discussion query. That query's result is applied only if the source
 * view still carries the tag set for its request.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.List;
import java.util.UUID;

public class RedEnvelopeRollbackNoticeView extends LinearLayout implements ChatDetailItemDataRefresh {

    private TextView mTvTime;
    private TextView mTvMoney;
    private TextView mTvType;
    private TextView mTvSource;


    /**
     * Holds the message from the last refreshItemView call; getMsgId reads it, so it stays null
     * until the first bind.
     */
    private RedEnvelopeRollbackNoticeChatMessage mRedEnvelopeRollbackNoticeChatMessage;


    public RedEnvelopeRollbackNoticeView(Context context) {
        super(context);
        findView();
    }

    public RedEnvelopeRollbackNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_red_envelope_rollback, this);

        mTvTime = view.findViewById(com.velbevan.szient.R.id.tv_time);
        mTvMoney = view.findViewById(R.id.tv_money);
        mTvType = view.findViewById(R.id.tv_type);
        mTvSource = view.findViewById(R.id.tv_source);
    }

    @Override
    public String getMsgId() {
        return mRedEnvelopeRollbackNoticeChatMessage.deliveryId;
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        mRedEnvelopeRollbackNoticeChatMessage = (RedEnvelopeRollbackNoticeChatMessage) chatPostMessage;
        // Clearing the tag first means a discussion query still pending from an earlier bind no
        // longer matches, so it cannot overwrite the source for the message bound now; a new tag
        // is set only if a new query starts.
        mTvSource.setTag(null);
        mTvTime.setText(TimeUtil.getStringForMillis(mRedEnvelopeRollbackNoticeChatMessage.deliveryTime, TimeUtil.getTimeFormat2(getContext())));
        mTvMoney.setText(WalletHelper.getShowFortune(mRedEnvelopeRollbackNoticeChatMessage.mTransactionAmount));

        // Only the Discussion and User conversation types set mTvType and mTvSource; for any other
        // type both keep whatever text an earlier bind left in them.
        if (ParticipantType.Discussion == mRedEnvelopeRollbackNoticeChatMessage.mConversationType) {
            mTvType.setText(R.string.discussion_red_envelope);

            refreshDiscussionSourceView();

        } else if (ParticipantType.User == mRedEnvelopeRollbackNoticeChatMessage.mConversationType) {
            mTvType.setText(R.string.user_red_envelope);

            refreshUserSourceView();
        }

    }



    /**
     * Uses the name carried in the message when it is present. If that name is empty, it passes
     * the conversation id as user id, the transaction domain, the target view and the unformatted
     * send/receiver title to ContactShowNameHelper, which fills mTvSource.
     */
    private void refreshUserSourceView() {
        if (!StringUtils.isEmpty(mRedEnvelopeRollbackNoticeChatMessage.mConversationName)) {
            mTvSource.setText(ApplicationHelper.getResourceString(R.string.send_receiver_red_envelope, mRedEnvelopeRollbackNoticeChatMessage.mConversationName));
            return;
        }

        ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
                .setUserId(mRedEnvelopeRollbackNoticeChatMessage.mConversationId)
                .setDomainId(mRedEnvelopeRollbackNoticeChatMessage.mTransactionDomainId)
                .setTextView(mTvSource)
                .setTitleHolder(ApplicationHelper.getResourceString(R.string.send_receiver_red_envelope)));
    }


    private void refreshDiscussionSourceView() {
        if (!StringUtils.isEmpty(mRedEnvelopeRollbackNoticeChatMessage.mConversationName)) {
            mTvSource.setText(ApplicationHelper.getResourceString(R.string.send_receiver_red_envelope, mRedEnvelopeRollbackNoticeChatMessage.mConversationName));
            return;
        }

        // tag the view so a late result is ignored once the view has been rebound
        String uuid = UUID.randomUUID().toString();
        mTvSource.setTag(uuid);

        DiscussionManager.getInstance().queryDiscussion(getContext(), mRedEnvelopeRollbackNoticeChatMessage.mConversationId, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
            @Override
            public void onSuccess(Discussion discussion) {
                // A fresh random UUID per request keeps each query distinct even for the same
                // discussion id. For example, if the same row is bound twice, each bind gets its
                // own token and only the latest one passes this check.
                if (uuid.equals(mTvSource.getTag())) {
                    mTvSource.setText(ApplicationHelper.getResourceString(R.string.send_receiver_red_envelope, discussion.mName));
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // On failure only the shared error handler runs, and mTvSource keeps whatever text
                // it already had.
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
            }
        });
    }



    @Override
    public void refreshMessagesContext(List<ChatPostMessage> chatPostMessageList) {

    }
}
