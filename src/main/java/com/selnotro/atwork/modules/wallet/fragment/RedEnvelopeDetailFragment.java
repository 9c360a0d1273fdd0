/*
 * Shows the details of one red envelope: a header with the sender's avatar, name, rule type, the
 * current user's grabbed amount and remark, then a list of grab records loaded from the server.
 * The header data comes from the chat message passed in the arguments or, when none was passed,
 * from the server result; getRedEnvelopeDetailShow picks between the two. onViewCreated reads the
 * arguments, draws the header, builds the adapter and then queries the server. The success
 * callback corrects the local message, toggles the resend bar, fills the status text and the list.
 * A resend click clones and sends the message, and the broadcast receiver stores the clone once
 * its delivery is confirmed.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.CheckRedEnvelopeGainDetailRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.wallet.IRedEnvelopeDetailInterface;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedInfo;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.service.ChatSendOnMainViewService;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.modules.wallet.adapter.GrabRedEnvelopeInfoAdapter;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RedEnvelopeDetailFragment extends BackHandledFragment {

    private View mVTitleBar;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRvGrabbedInfo;

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvAction;
    private TextView mTvMoneyInfo;
    private TextView mTvUnit;
    private TextView mTvCongratulations;
    private TextView mTvCheckAccount;
    private TextView mTvGrabbedStatus;
    private View mVTitleBarBottomLine;
    private FrameLayout mFlNotifyRedEnvelope;
    private TextView mTvNotifyRedEnvelope;

    private View mVHeaderRedEnvelopeDetail;

    /**
     * The message passed in the arguments. It may be null when the fragment was opened with only
     * an envelope id.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;
    /**
     * The clone made by the last resend click. The broadcast receiver matches confirmations
     * against its deliveryId.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessageReSend;
    private String mRedEnvelopeId;
    private List<RedEnvelopeGrabbedInfo> mRedEnvelopeGrabbedInfoList;
    private GrabRedEnvelopeInfoAdapter mGrabRedEnvelopeInfoAdapter;

    private ProgressDialogHelper mProgressDialogHelper;

    /**
     * The server result. It is kept only when no local message exists, so the header has something
     * to draw.
     */
    private QueryRedEnvelopeGainDetailResponseJson.Result mRemoteResult;

    /**
     * Reacts only when the broadcast's id list contains the resend clone's delivery id, so
     * confirmations for other messages are ignored. It then persists the clone, closes the
     * progress dialog opened by the resend click and shows a toast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY".equals(intent.getAction())) {
                ArrayList<String> deliverIds = intent.getStringArrayListExtra("DATA_MSG_IDS");
                if (null != mRedEnvelopeChatMessageReSend && deliverIds.contains(mRedEnvelopeChatMessageReSend.deliveryId)) {
                    updatedRedEnvelopeChatMessageResend();
                    mProgressDialogHelper.dismiss();
                    toast(R.string.send_red_envelope_successfully);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_envelope_detail, container, false);
    }

    /**
     * Order matters. Listeners need the views bound in findViews. initData must run before
     * initRefreshUI because the header reads the message it loads. The adapter must exist before
     * refreshGrabbedInfo, whose callback appends to its list and notifies it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerListener();
        registerBroadcast();

        initData();
        initRefreshUI();
        initAdapter();

        refreshGrabbedInfo();
    }

    /**
     * Pairs with registerBroadcast in onViewCreated so the receiver does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unregisterBroadcast();

    }

    /**
     * Saves the confirmed resend to the chat store and announces it as a received message so open
     * chat views show it.
     */
    private void updatedRedEnvelopeChatMessageResend() {
        ChatDaoService.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), mRedEnvelopeChatMessageReSend);
        ChatMessageHelper.notifyMessageReceived(mRedEnvelopeChatMessageReSend);
    }

    /**
     * Binds the header views and creates the progress dialog here because registerListener and
     * refreshGrabbedInfo use them right after.
     */
    @Override
    protected void findViews(View view) {
        mVTitleBar = view.findViewById(R.id.v_title_bar_common);
        mIvBack = view.findViewById(R.id.title_bar_common_back);
        mTvTitle = view.findViewById(R.id.title_bar_common_title);
        mRvGrabbedInfo = view.findViewById(R.id.rv_grabbed_info);
        mVTitleBarBottomLine = view.findViewById(R.id.v_line_bottom);
        mFlNotifyRedEnvelope = view.findViewById(R.id.fl_notify_red_envelope);
        mTvNotifyRedEnvelope = view.findViewById(R.id.tv_notify_red_envelope);

        findHeader();

        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    private void findHeader() {
        // Inflated without a parent because it is attached later through the adapter's
        // addHeaderView rather than to a layout.
        mVHeaderRedEnvelopeDetail = LayoutInflater.from(getActivity()).inflate(R.layout.layout_red_envelope_detail_header, null);

        // The avatar and name ids come from a different R class than the other header views.
        mIvAvatar = mVHeaderRedEnvelopeDetail.findViewById(com.velbevan.szient.R.id.iv_avatar);
        mTvName = mVHeaderRedEnvelopeDetail.findViewById(com.velbevan.szient.R.id.tv_name);
        mTvAction = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_action);
        mTvMoneyInfo = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_money_info);
        mTvUnit = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_unit);
        mTvCongratulations = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_congratulations);
        mTvCheckAccount = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_check_account);
        mTvGrabbedStatus = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_grabbed_status);
    }

    /**
     * The LocalBroadcastManager on the application context receives only in-process broadcasts,
     * such as the send confirmation the receiver handles.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY");
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).unregisterReceiver(mBroadcastReceiver);
    }

    private void registerListener() {
        mTvCheckAccount.setOnClickListener(view -> {
            Intent intent = MyWalletActivity.getIntent(getActivity());
            startActivity(intent);
        });

        mIvBack.setOnClickListener(v -> onBackPressed());

        // The resend is rate-limited per transaction id. The clone gets a fresh delivery time and
        // a random delivery id so it goes out as a new message that the receiver can recognise.
        // The last send time is recorded only after the send call.
        mTvNotifyRedEnvelope.setOnClickListener(v -> {
            //先校验是否过于频繁
            if (!WalletService.getInstance().isSendLegal(mRedEnvelopeChatMessage.mTransactionId)) {
                toast(R.string.handle_too_frequent);
                return;
            }

            // Shown here and dismissed by the broadcast receiver once the clone's delivery is
            // confirmed.
            mProgressDialogHelper.show();

            try {
                mRedEnvelopeChatMessageReSend = (RedEnvelopeChatMessage)mRedEnvelopeChatMessage.clone();
                mRedEnvelopeChatMessageReSend.deliveryTime = TimeUtil.getCurrentTimeInMillis();
                mRedEnvelopeChatMessageReSend.deliveryId = UUID.randomUUID().toString();
                ChatSendOnMainViewService.sendNewMessageToIM(null, mRedEnvelopeChatMessageReSend);
                WalletService.getInstance().updateLastSendTime(mRedEnvelopeChatMessage.mTransactionId);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * The list is created before the adapter wraps it. The arguments are optional; with neither
     * key present, getTransactionId returns null.
     */
    private void initData() {
        mRedEnvelopeGrabbedInfoList = new ArrayList<>();
        Bundle bundle = getArguments();
        if (null != bundle) {
            mRedEnvelopeChatMessage = (RedEnvelopeChatMessage)bundle.getSerializable("DATA_RED_ENVELOPE_MESSAGE");
            mRedEnvelopeId = bundle.getString("DATA_RED_ENVELOPE_ID");
        }
    }

    /**
     * The local message takes priority. Before the server answers, a fragment opened by id alone
     * gets null here, and each refresh helper returns early on that.
     */
    @Nullable
    private IRedEnvelopeDetailInterface getRedEnvelopeDetailShow() {
        if(null != mRedEnvelopeChatMessage) {
            return mRedEnvelopeChatMessage;
        }

        return mRemoteResult;
    }

    /**
     * The header goes in before the adapter is set. The adapter shares the same list instance that
     * the success callback appends to.
     */
    private void initAdapter() {
        mGrabRedEnvelopeInfoAdapter = new GrabRedEnvelopeInfoAdapter(mRedEnvelopeGrabbedInfoList);
        mGrabRedEnvelopeInfoAdapter.addHeaderView(mVHeaderRedEnvelopeDetail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvGrabbedInfo.setLayoutManager(layoutManager);

        mRvGrabbedInfo.setAdapter(mGrabRedEnvelopeInfoAdapter);
    }

    /**
     * The title bar restyle always applies. The header fields fill right away only when a local
     * message exists; otherwise they wait for the server result.
     */
    private void initRefreshUI() {
        mVTitleBar.setBackgroundColor(Color.parseColor("#C73E41"));
        mIvBack.setImageResource(R.mipmap.icon_back_white);

        mTvTitle.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.white));
        mVTitleBarBottomLine.setVisibility(View.GONE);
        mTvTitle.setText(R.string.red_envelop);

        mTvUnit.setText(WalletHelper.getAssetCoinNameCompatible());

        refreshRedEnvelopeInfoView();
    }

    /**
     * Pads the bottom of the list by the height of the resend bar so the bar does not cover the
     * last rows. The height is read on pre-draw because it is zero before layout. Returning false
     * skips this frame so the padding applies before drawing, and the listener removes itself
     * after its first run.
     */
    private void adjustRecyclerViewPadding() {
        mFlNotifyRedEnvelope.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mRvGrabbedInfo.setPadding(0, 0, 0, mFlNotifyRedEnvelope.getHeight());
                mFlNotifyRedEnvelope.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Each helper fetches the same source and returns on null, so the header can be redrawn safely
     * again after the server result arrives.
     */
    private void refreshRedEnvelopeInfoView() {
        //header部分
        refreshActionView();

        setNameView();

        refreshAvatarView();

        refreshGrabbedMoneyUI();

        refreshRemarkView();
    }

    private void refreshAvatarView() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        AvatarHelper.setUserAvatarById(mIvAvatar, redEnvelopeDetailShow.getSenderId(), redEnvelopeDetailShow.getSenderDomainId(),false, true);
    }

    private void refreshRemarkView() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        mTvCongratulations.setText(redEnvelopeDetailShow.getRemark());
    }

    private void refreshActionView() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        // Rules other than these two leave the action text unchanged.
        if (RedEnvelopeRule.EQUIVALENT == redEnvelopeDetailShow.getRedEnvelopeRule()) {
            mTvAction.setText(R.string.normal_red_envelope);
        } else if (RedEnvelopeRule.RANDOM == redEnvelopeDetailShow.getRedEnvelopeRule()) {
            mTvAction.setText(R.string.lucky_red_envelope);
        }
    }

    private void refreshGrabbedMoneyUI() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        // A grabbed amount of zero or below, such as when the user grabbed nothing, hides the
        // amount, unit and wallet link. A positive amount is formatted and shows all three.
        if (0 >= redEnvelopeDetailShow.getGrabbedMoney(W6sKt.getCtxApp())) {
            mTvMoneyInfo.setVisibility(View.GONE);
            mTvUnit.setVisibility(View.GONE);
            mTvCheckAccount.setVisibility(View.GONE);
        } else {
            mTvMoneyInfo.setText(WalletHelper.getShowFortune(redEnvelopeDetailShow.getGrabbedMoney(W6sKt.getCtxApp())));
            mTvMoneyInfo.setVisibility(View.VISIBLE);
            mTvUnit.setVisibility(View.VISIBLE);
            mTvCheckAccount.setVisibility(View.VISIBLE);
        }
    }

    private void setNameView() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        // Resolves the sender's display name asynchronously into mTvName from the sender id and
        // domain.
        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setUserId(redEnvelopeDetailShow.getSenderId())
                .setDomainId(redEnvelopeDetailShow.getSenderDomainId())
                .setTextView(mTvName);

        // For discussion chats the receiver id serves as the discussion id, so the name is
        // resolved within that discussion.
        if (redEnvelopeDetailShow.isFromDiscussionChat()) {
            params.setDiscussionId(redEnvelopeDetailShow.getReceiverId());
        }

        ContactShowNameHelper.setReadableNames(params);
    }

    /**
     * The query is keyed by getTransactionId, which is the message's transaction id or the id from
     * the arguments. The dialog stays up until the call succeeds or fails.
     */
    private void refreshGrabbedInfo() {
        CheckRedEnvelopeGainDetailRequestJson param = CheckRedEnvelopeGainDetailRequestJson.newInstance()
                .setEnvelopeId(getTransactionId());

        mProgressDialogHelper.show();
        WalletService.queryRedEnvelopeGainDetail(param, new BaseNetWorkListener<QueryRedEnvelopeGainDetailResponseJson.Result>() {
            @Override
            public void onSuccess(QueryRedEnvelopeGainDetailResponseJson.Result result) {
                mProgressDialogHelper.dismiss();

                // Runs before the view updates below, so the local message's grabbed money and
                // flags already reflect the server answer.
                checkRedEnvelopeMessage(result);

                if (shouldShowNotifyView(result)) {
                    mFlNotifyRedEnvelope.setVisibility(View.VISIBLE);
                    adjustRecyclerViewPadding();
                } else {
                    mFlNotifyRedEnvelope.setVisibility(View.GONE);
                }

                // The server result replaces the local source only when there is no message, then
                // the whole header is redrawn from it.
                if (null == mRedEnvelopeChatMessage) {
                    mRemoteResult = result;
                    refreshRedEnvelopeInfoView();
                }

                refreshGrabbedStatusView(result);

                setGrabbedAdapterDiscussionId();

                // Appends rather than replaces. This method runs once from onViewCreated, so each
                // record appears once.
                mRedEnvelopeGrabbedInfoList.addAll(result.mGrabbedInfoList);
                mGrabRedEnvelopeInfoAdapter.notifyDataSetChanged();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // On failure the status line is hidden and the list stays empty.
                mProgressDialogHelper.dismiss();
                mTvGrabbedStatus.setVisibility(View.GONE);
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    private void setGrabbedAdapterDiscussionId() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        if (redEnvelopeDetailShow.isFromDiscussionChat()) {
            mGrabRedEnvelopeInfoAdapter.setDiscussionId(redEnvelopeDetailShow.getReceiverId());
        }
    }

    /**
     * The envelope id used for the server query and the resend rate check.
     */
    private String getTransactionId() {
        if (null != mRedEnvelopeChatMessage) {
            return mRedEnvelopeChatMessage.mTransactionId;
        }

        return mRedEnvelopeId;
    }

    /**
     * 判断是否应该显示重发消息view
     */
    private boolean shouldShowNotifyView(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        if (null == mRedEnvelopeChatMessage) {
            return false;
        }

        if (result.isExpired()) {
            return false;
        }

        if (mRedEnvelopeChatMessage.isFromDiscussionChat()
                && User.isYou(W6sKt.getCtxApp(), mRedEnvelopeChatMessage.from)
                && !isGrabbedOut(result)
                && !mRedEnvelopeChatMessage.mRedEnvelopeExpired) {
            return true;
        }

        return false;
    }

    /**
     * Picks among four status texts. Discussion envelopes show either the fully grabbed total or a
     * progress string. One-to-one envelopes differ depending on whether the current user is the
     * sender.
     */
    private void refreshGrabbedStatusView(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        if (redEnvelopeDetailShow.isFromDiscussionChat()) {
            if (isGrabbedOut(result)) {
                mTvGrabbedStatus.setText(getStrings(R.string.red_envelope_grabbed_out_status, WalletHelper.getShowFortune(result.mAmount),
                        WalletHelper.getAssetCoinNameCompatible()));
            } else {
                // The number of records over the share count. For example, 3 records out of a
                // count of 5 gives "3/5".
                String grabbedProgress = result.mGrabbedInfoList.size() + "/" + result.mCount;
                String showFortune = WalletHelper.getShowFortune(result.mAmount);
                String assetCoinNameCompatible = WalletHelper.getAssetCoinNameCompatible();
                mTvGrabbedStatus.setText(getStrings(
                        R.string.discussion_red_envelope_grabbed_status, grabbedProgress, showFortune, assetCoinNameCompatible));
            }
        } else {
            if(User.isYou(W6sKt.getCtxApp(), redEnvelopeDetailShow.getSenderId())) {

                if (isGrabbedOut(result)) {
                    mTvGrabbedStatus.setText(getStrings(R.string.user_red_envelope_peer_grabbed_status, WalletHelper.getShowFortune(result.mAmount),
                            WalletHelper.getAssetCoinNameCompatible()));
                } else {
                    mTvGrabbedStatus.setText(getStrings(R.string.user_red_envelope_peer_not_grab, WalletHelper.getShowFortune(result.mAmount),
                            WalletHelper.getAssetCoinNameCompatible()));
                }
            } else {
                mTvGrabbedStatus.setText(getStrings(R.string.user_red_envelope_self_grabbed_status, WalletHelper.getShowFortune(result.mAmount),
                        WalletHelper.getAssetCoinNameCompatible()));
            }

        }

        mTvGrabbedStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Uses >= so that more records than the share count also counts as fully grabbed. For example,
     * 5 records with a count of 5 gives true.
     */
    private boolean isGrabbedOut(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        return result.mGrabbedInfoList.size() >= result.mCount;
    }

    /**
     * Sums the amounts of every record and pairs the sum with the envelope total. For example,
     * records of 100 and 250 with a total of 500 give the formatted "350/500".
     */
    private String getGrabbedMoneyInfo(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        long grabbedTotal = 0;
        for (RedEnvelopeGrabbedInfo redEnvelopeGrabbedInfo : result.mGrabbedInfoList) {
            grabbedTotal += redEnvelopeGrabbedInfo.mAmount;
        }

        return WalletHelper.getShowFortune(grabbedTotal) + "/" + WalletHelper.getShowFortune(result.mAmount);
    }

    /**
     * Closes the hosting screen directly instead of popping back to an earlier fragment.
     */
    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    /**
     * Touches only the local message. The flags are written only when they change from false to
     * true, so a message already marked snapped up or expired is not updated again.
     */
    private void checkRedEnvelopeMessage(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        if (null == mRedEnvelopeChatMessage) {
            return;
        }

        //确保红包数据是正确的
        calibrateRedEnvelopeMessage(result);

        //更新本地聊天消息,是否红包被领光
        if (!mRedEnvelopeChatMessage.mSnappedUp && isGrabbedOut(result)) {
            WalletHelper.updateSnappedUpStatus(mRedEnvelopeChatMessage);
        }

        if (!mRedEnvelopeChatMessage.mRedEnvelopeExpired && result.isExpired()) {
            WalletHelper.updateRedEnvelopeExpiredStatus(mRedEnvelopeChatMessage);
        }
    }

    /**
     * Fills in the grabbed amount only when the local message has none recorded and the server
     * lists a record for the current user. The field is set first, then persisted through
     * WalletHelper, then the header amount is redrawn.
     */
    private void calibrateRedEnvelopeMessage(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        if (null == mRedEnvelopeChatMessage) {
            return;
        }

        //领取金额未记录时，用服务端返回的领取信息校正
        if (0 >= mRedEnvelopeChatMessage.mGrabbedMoney) {
            RedEnvelopeGrabbedInfo redEnvelopeGrabbedInfo = result.findMyGrabbedInfo(W6sKt.getCtxApp());
            if(null != redEnvelopeGrabbedInfo) {
                mRedEnvelopeChatMessage.mGrabbedMoney = redEnvelopeGrabbedInfo.mAmount;

                WalletHelper.updateGrabbedMoney(mRedEnvelopeChatMessage, mRedEnvelopeChatMessage.mGrabbedMoney);

                refreshGrabbedMoneyUI();
            }
        }

    }
}
