/*
 * Lets the user compose and pay a red envelope to one user, one discussion, or several discussions
 * at once. onViewCreated wires the listeners and the local broadcast receiver, reads the arguments
 * into source type, mode and rule, draws the UI for them, and refreshes the wallet balance. Each
 * edit of count or money recomputes the displayed total through getGiveMoneyShow and re-gates the
 * send button. Sending goes from a minimum-per-envelope check to a password dialog, then to a
 * remote call chosen by mode. A single-target send closes the screen on the matching receipt
 * broadcast; a multi-discussion send closes it on the response. Amounts are typed with at most two
 * decimals and sent, and compared with the balance, in hundredths.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveMultiDiscussionRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveRedEnvelopeRequestJson;
import com.selnotro.atwork.component.editText.InputFilterMinMax;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.EditTextUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.W6sKt;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The back arrow and onBackPressed both end in finish, so leaving never returns to a previous step
 * inside this screen.
 */
public class GiveRedEnvelopeFragment extends BackHandledFragment {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private ScrollView mSvContent;

    private RelativeLayout mRlTitleBar;
    private LinearLayout mLlMainContent;

    //left 包红包
    private LinearLayout mLlSelectRedEnvelopeType;
    private TextView mTvRedEnvelopeRuleTip;
    private RelativeLayout mRlInputGiveCount;
    private RelativeLayout mRlInputMoney;

    //左侧内容
    private TextView mTvDiscussionMemberCount;
    private TextView mTvLabelGiveRedEnvelopeMoney;
    private TextView mTvNormalRedEnvelopeType;
    private TextView mTvLuckyRedEnvelopeType;
    private TextView mTvInputEnvelopeCountHint;
    private EditText mEtInputEnvelopeCount;
    private TextView mTvInputEnvelopeMoneyHint;
    private EditText mEtInputEnvelopeMoney;
    private EditText mEtInputCongratulations;

    //right
    private TextView mTvGiveMoneyUnit; //"￥"
    private TextView mTvGiveMoneyTotal;
    private TextView mTvGiveRedEnvelope;
    private TextView mTvBalanceArea;
    private TextView mTvRollbackTip;

    //fortune单位
    private TextView mTvLabelGiveUnitMoney;
    private TextView mTvLabelGiveUnitGe;


    /**
     * Null when the arguments carry no source info; giveRedEnvelopeRemote and the NORMAL
     * discussion query read its id, so those paths need it.
     */
    private SourceInfo mSourceInfo;
    /**
     * Stays USER only when there are no arguments at all; with arguments but no source info,
     * initData switches it to DISCUSSION.
     */
    private SourceType mSourceType = SourceType.USER;
    /**
     * Decides whether the typed money means per envelope (EQUIVALENT) or in total (RANDOM); set in
     * initData and by the two type buttons.
     */
    private RedEnvelopeRule mRedEnvelopeRule;

    private WalletAccount mWalletAccount;
    /**
     * Read only in MULTI_DISCUSSIONS mode, where its size multiplies the displayed total and it is
     * passed to the request.
     */
    private List<Discussion> mSelectedDiscussionList;
    private GiveRedEnvelopeActivity.Mode mMode = GiveRedEnvelopeActivity.Mode.NORMAL;

    /**
     * Holds the message returned by a single-target send until its receipt is handled;
     * handleSendReceipt clears it, so the receiver's null check drops any later broadcast.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessageSending;

    //记录最后一次输入的红包个数/金额
    private double mLastInputCount;
    private double mLastInputMoney;

    private ProgressDialogHelper mProgressDialogHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_give_red_envelope, container, false);
    }

    /**
     * The balance line is drawn first from the cached or shared account (see getWalletAccount),
     * and then redrawn once updateMyWallet gets the remote account. initData must run before
     * initRefreshUI, because every refresh switches on the source type, mode and rule it sets.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        registerBroadcast();
        initData();
        initRefreshUI();
        refreshBalanceAreaView();
        updateMyWallet();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBroadcast();
    }

    /**
     * On failure the previous account is kept and only the balance text is redrawn. The send
     * button's balance check uses the new account only on the next input change, since
     * refreshGiveMoneyBtnStatus is not called here.
     */
    private void updateMyWallet() {
        mProgressDialogHelper.show(false);
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount walletAccount) {
                mProgressDialogHelper.dismiss();
                mWalletAccount = walletAccount;
                refreshBalanceAreaView();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                mProgressDialogHelper.dismiss();
                ErrorHandleUtil.handleError(errorCode, errorMsg);
                refreshBalanceAreaView();
            }
        });
    }

    /**
     * One action is matched by a literal string and the other by a WalletHelper constant;
     * onReceive tests the same pair.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY");
        intentFilter.addAction(WalletHelper.ACTION_RED_ENVELOPE_SEND_FAILED);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY".equals(intent.getAction()) || WalletHelper.ACTION_RED_ENVELOPE_SEND_FAILED.equals(intent.getAction())) {
                // The list holds the delivery ids the broadcast reports on, so one broadcast can
                // cover several messages.
                List<String> ids = intent.getStringArrayListExtra("DATA_MSG_IDS");
                // Only the broadcast for the envelope this screen sent closes it. Other envelopes'
                // receipts are ignored.
                if(null != mRedEnvelopeChatMessageSending && ids.contains(mRedEnvelopeChatMessageSending.deliveryId)){
                    handleSendReceipt();
                }
            }
        }
    };



    /**
     * Only the body, which holds the formatted fortune and coin unit, gets the primary colour.
     * Because fullText begins with start, startIndex is start's length: with a 4-char start and a
     * 10-char body the span covers [4, 14).
     */
    private void refreshBalanceAreaView() {
        String unit = WalletHelper.getAssetCoinNameCompatible();
        String body = getStrings(R.string.use_balance_give_body, "", WalletHelper.getShowFortune(getWalletAccount().mFortunes), unit);
        String start = getStrings(R.string.use_balance_give_start);
        String end = getStrings(R.string.use_balance_give_end);

        String fullText = start + body + end;
        int startIndex = fullText.indexOf(start) + start.length();
        int endIndex = startIndex + body.length();
        SpannableString str = new SpannableString(fullText);
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.skin_primary)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBalanceArea.setText(str);
    }

    @Override
    protected void findViews(View rootView) {
        mSvContent = (ScrollView) rootView.findViewById(R.id.sv_content);
        mLlMainContent = (LinearLayout) rootView.findViewById(R.id.ll_main_content);
        mRlTitleBar = (RelativeLayout) rootView.findViewById(R.id.v_title_bar_common);
        mIvBack = (ImageView) rootView.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) rootView.findViewById(R.id.title_bar_common_title);
        mLlSelectRedEnvelopeType = (LinearLayout) rootView.findViewById(R.id.ll_select_red_envelope_type);
        mTvRedEnvelopeRuleTip = (TextView) rootView.findViewById(R.id.tv_red_envelope_rule_tip);
        mRlInputGiveCount = (RelativeLayout) rootView.findViewById(R.id.rl_input_give_count);
        mRlInputMoney = (RelativeLayout) rootView.findViewById(R.id.rl_input_money);
        mTvDiscussionMemberCount = (TextView) rootView.findViewById(R.id.tv_discussion_member_count);
        mTvLabelGiveRedEnvelopeMoney = (TextView) rootView.findViewById(R.id.tv_label_give_red_envelope_money);
        mTvNormalRedEnvelopeType = (TextView) rootView.findViewById(R.id.tv_normal_red_envelope_type);
        mTvLuckyRedEnvelopeType = (TextView) rootView.findViewById(R.id.tv_lucky_red_envelope_type);
        mTvInputEnvelopeCountHint = (TextView) rootView.findViewById(R.id.tv_input_envelope_count_hint);
        mTvInputEnvelopeMoneyHint = (TextView) rootView.findViewById(R.id.tv_input_envelope_money_hint);
        mEtInputEnvelopeMoney = (EditText) rootView.findViewById(R.id.et_input_envelope_money);
        mEtInputEnvelopeCount = (EditText) rootView.findViewById(R.id.et_input_envelope_count);
        mEtInputCongratulations = (EditText) rootView.findViewById(R.id.et_input_congratulations);
        mTvGiveMoneyUnit = (TextView) rootView.findViewById(R.id.tv_give_money_unit);
        mTvGiveMoneyTotal = (TextView) rootView.findViewById(R.id.tv_give_money);
        mTvGiveRedEnvelope = (TextView) rootView.findViewById(R.id.tv_give);
        mTvBalanceArea = (TextView) rootView.findViewById(R.id.tv_balance_area);
        mTvLabelGiveUnitMoney = (TextView) rootView.findViewById(R.id.tv_label_give_unit_money);
        mTvLabelGiveUnitGe = (TextView) rootView.findViewById(R.id.tv_label_give_unit_ge);
        mTvRollbackTip = (TextView) rootView.findViewById(R.id.tv_rollback_tip);

        // The progress helper made here is shown and dismissed by updateMyWallet, by both remote
        // send paths and by the close handlers.
        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }


    private void initData() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            mSourceInfo = bundle.getParcelable("DATA_SOURCE_INFO");
            // A missing mode falls back to NORMAL, so a plain single-chat or single-discussion
            // launch needs no mode argument.
            mMode = (GiveRedEnvelopeActivity.Mode) bundle.getSerializable("DATA_MODE");
            if(null == mMode){
                mMode = GiveRedEnvelopeActivity.Mode.NORMAL;
            }
            mSelectedDiscussionList = bundle.getParcelableArrayList("DATA_DISCUSSION_LIST");

            // Without source info the target is taken to be discussions, which gives the count
            // field and the RANDOM default.
            if(mSourceInfo != null){
                mSourceType = mSourceInfo.mSourceType;
            }else {
                mSourceType = SourceType.DISCUSSION;
            }


        }
        if(SourceType.DISCUSSION == mSourceType){//群聊默认【拼手气包】
            mRedEnvelopeRule = RedEnvelopeRule.RANDOM;
        }else {//单聊默认【普通包】
            mRedEnvelopeRule = RedEnvelopeRule.EQUIVALENT;
        }
    }

    /**
     * The button refresh runs last on empty inputs, so the button starts disabled: in a discussion
     * the count is 0, and for a user getGiveMoneyShow returns "0.00".
     */
    private void initRefreshUI() {
        mIvBack.setImageResource(R.mipmap.icon_back_white);
        mRlTitleBar.setBackgroundColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.wallet_light_red));
        mTvTitle.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.white));

        mTvTitle.setText(R.string.give_red_envelope);
        mTvLabelGiveUnitMoney.setText(WalletHelper.getAssetCoinNameCompatible());
        refreshViewBySourceType();
        refreshRedEnvelopeRuleView();

        adjustRollbackTipView();

        initHandleEditTextFocus();

        refreshGiveMoneyBtnStatus();
    }

    /**
     * On equal widths the second one is returned, which is the same value.
     */
    private int getMaxWidth(int width1, int width2) {
        if(width1 > width2) {
            return  width1;
        } else {
            return width2;
        }
    }


    /**
     * Runs once, at the first pre-draw after layout, when both label widths are measured. Both
     * labels get the wider width so the units line up; returning false cancels that frame so it
     * redraws at the new widths.
     */
    private void adjustLabelUnitView() {
        ViewTreeObserver observer = mTvLabelGiveUnitMoney.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int fortuneUnitWidth = mTvLabelGiveUnitMoney.getWidth();
                int unitWidth = mTvLabelGiveUnitGe.getWidth();

                int width = getMaxWidth(fortuneUnitWidth, unitWidth);
                mTvLabelGiveUnitGe.setWidth(width);
                mTvLabelGiveUnitMoney.setWidth(width);
                mTvLabelGiveUnitMoney.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Only DISCUSSION and USER get initial focus, each on the first field its flow needs: the
     * count for a group, the money for a single user.
     */
    private void initHandleEditTextFocus() {
        if(SourceType.DISCUSSION == mSourceType){
            mEtInputEnvelopeCount.requestFocus();
        }else if(SourceType.USER == mSourceType){
            mEtInputEnvelopeMoney.requestFocus();
        }
    }

    /**
     * When the content fits the screen, the rollback tip is pushed toward the bottom by a top
     * margin of the leftover height. Example: screen 1920, content 1200, title 150, tip 60 and
     * 50dp at density 3 (150) give a 360 px margin. If the content scrolls, or the leftover is not
     * positive, no margin is set. The tip is made visible either way, and the listener removes
     * itself so this runs once.
     */
    private void adjustRollbackTipView() {
        ViewTreeObserver observer = mSvContent.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(!canScroll()){ //不可滚动
                    int screenHeight = ScreenUtils.getScreenHeight(W6sKt.getCtxApp());
                    int emptyHeight = screenHeight
                            - mLlMainContent.getHeight()
                            - mRlTitleBar.getHeight()
                            - ViewUtil.getTextHeight(mTvRollbackTip)
                            - DensityUtil.dip2px(50);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvRollbackTip.getLayoutParams();
                    if(emptyHeight > 0){
                        layoutParams.setMargins(0, emptyHeight, 0, 0);
                        mTvRollbackTip.setLayoutParams(layoutParams);
                    }
                }
                mTvRollbackTip.setVisibility(View.VISIBLE);
                mSvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Compares the ScrollView's own height with its first child's; with no child it reports false.
     */
    public boolean canScroll() {
        boolean canScroll = false;
        View childView = mSvContent.getChildAt(0);
        if (null != childView) {
            int childHeight = childView.getHeight();
            if(mSvContent.getHeight() < childHeight) {
                canScroll = true;
            }
        }
        return canScroll;
    }

    private void refreshViewBySourceType() {
        // Every non-DISCUSSION type falls into default and hides the type switch, the rule tip,
        // the count row and the member line.
        switch(mSourceType) {
            case DISCUSSION: //群聊
                mLlSelectRedEnvelopeType.setVisibility(View.VISIBLE);
                mTvRedEnvelopeRuleTip.setVisibility(View.VISIBLE);
                mRlInputGiveCount.setVisibility(View.VISIBLE);
                mTvDiscussionMemberCount.setVisibility(View.VISIBLE);
                if(GiveRedEnvelopeActivity.Mode.NORMAL == mMode) {
                    // The member count comes from the discussion's member list as returned by
                    // DiscussionManager; a failure only reports the error and leaves the line's
                    // text unchanged.
                    DiscussionManager.getInstance().queryDiscussion(W6sKt.getCtxApp(), mSourceInfo.mSourceId, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
                        @Override
                        public void onSuccess(Discussion discussion) {
                            mTvDiscussionMemberCount.setText(getStrings(R.string.discussion_member_count_tip, discussion.mMemberList.size()));
                        }

                        @Override
                        public void networkFail(int errorCode, String errorMsg) {
                            ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
                        }
                    });
                }else if(GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS == mMode){
                    // In multi mode the line shows how many discussions were chosen instead of a
                    // member count.
                    mTvDiscussionMemberCount.setText(getStrings(R.string.select_discussion_tip, mSelectedDiscussionList.size()));
                }

                break;
            default: //单聊
                mLlSelectRedEnvelopeType.setVisibility(View.GONE);
                mTvRedEnvelopeRuleTip.setVisibility(View.GONE);
                mRlInputGiveCount.setVisibility(View.GONE);
                mTvDiscussionMemberCount.setVisibility(View.GONE);

                break;
        }

    }

    private void refreshRedEnvelopeRuleView() {
        // The money label flips between per-envelope and sum wording, matching getGiveMoneyShow,
        // which multiplies by the count only for EQUIVALENT in a discussion.
        switch(mRedEnvelopeRule){
            case EQUIVALENT:
                mTvRedEnvelopeRuleTip.setText(R.string.give_normal_red_envelope_tip); //单聊时不用展示此行
                mTvLabelGiveRedEnvelopeMoney.setText(R.string.give_red_envelope_money_per);
                mTvNormalRedEnvelopeType.setBackgroundResource(R.drawable.shape_normal_red_envelope_bg_red);
                mTvNormalRedEnvelopeType.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.white));
                mTvLuckyRedEnvelopeType.setBackgroundResource(R.drawable.shape_lucky_red_envelope_bg_white);
                mTvLuckyRedEnvelopeType.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.wallet_light_red));

                break;
            case RANDOM:
                mTvRedEnvelopeRuleTip.setText(R.string.give_lucky_red_envelope_tip);
                mTvLabelGiveRedEnvelopeMoney.setText(R.string.give_red_envelope_money_sum);
                mTvNormalRedEnvelopeType.setBackgroundResource(R.drawable.shape_normal_red_envelope_bg_white);
                mTvNormalRedEnvelopeType.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.wallet_light_red));
                //选择某一项时，另一项的背景置为白色
                mTvLuckyRedEnvelopeType.setBackgroundResource(R.drawable.shape_lucky_red_envelope_bg_red);
                mTvLuckyRedEnvelopeType.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.white));

                break;
        }
    }

    private void refreshMoneyViewStatus() {
        // "0." and "0.00" both parse to zero, so a partly typed zero keeps the total greyed.
        if(StringUtils.isEmpty(mEtInputEnvelopeMoney.getText().toString())){
            darkenMoneyShowView();
        }else if(Double.valueOf(mEtInputEnvelopeMoney.getText().toString()) == 0){
            darkenMoneyShowView();
        }else {
            lightenMoneyShowView();
        }
    }

    /**
     * 根据输入框数据, 刷新底部按钮"发送"的可操作状态
     */
    private void refreshGiveMoneyBtnStatus() {
        // The checks run in order and the first failure disables the button: count above 0 and
        // within the configured max (discussions only), total not zero, total within the max
        // amount, and balance in hundredths at least total times 100. Example: total 12.34 needs
        // 1234, so a fortune of 1200 disables. A count that Integer.valueOf cannot parse lands in
        // the catch and also disables.
        try{
            if(SourceType.DISCUSSION == mSourceType) {
                int inputCount = getInputCount();
                if(inputCount <= 0){
                    disableGiveRedEnvelopeBtn();
                    return;
                }
                //输入个数超出最大个数
                if(AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveCount() < inputCount){
                    disableGiveRedEnvelopeBtn();
                    return;
                }
            }

            // forReq false means the displayed total, so in multi mode the limits and balance
            // apply to the sum over all chosen discussions.
            double givedMoney = Double.valueOf(getGiveMoneyShow(false));
            if(0 == givedMoney){
                disableGiveRedEnvelopeBtn();
                return;
            }

            //输入的总金额超出最大金额限制
            if(AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveAmount() < givedMoney){
                disableGiveRedEnvelopeBtn();
                return;
            }

            //余额不足
            if(getWalletAccount().mFortunes < givedMoney * 100){
                disableGiveRedEnvelopeBtn();
                return;
            }

            enableGiveRedEnvelopeBtn();
        }catch(NumberFormatException e){
            disableGiveRedEnvelopeBtn();
            e.printStackTrace();
        }
    }

    private void enableGiveRedEnvelopeBtn() {
        mTvGiveRedEnvelope.setAlpha((float) 1);
        mTvGiveRedEnvelope.setEnabled(true);
    }

    private void disableGiveRedEnvelopeBtn() {
        mTvGiveRedEnvelope.setAlpha((float) 0.5);
        mTvGiveRedEnvelope.setEnabled(false);
    }

    private void lightenMoneyShowView() {
        mTvGiveMoneyUnit.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.skin_primary_text));
        mTvGiveMoneyTotal.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.skin_primary_text));
    }

    private void darkenMoneyShowView() {
        mTvGiveMoneyUnit.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.common_gray_bg));
        mTvGiveMoneyTotal.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.common_gray_bg));
    }




    private void registerListener() {
        // Caps the congratulations text at 40 characters, with the hint-limit string as the
        // message.
        EditTextUtil.setEditTextMaxCharLengthInput(mEtInputCongratulations,
                40,
                true,
                getStrings(R.string.red_envelope_congratulations_hint_limit));

        mSvContent.setOnTouchListener((view, motionEvent) -> {
            //空白收起键盘
            AtworkUtil.hideInput(getActivity());
            return false;
        });

        mIvBack.setOnClickListener(view -> {
            AtworkUtil.hideInput(getActivity());
            onBackPressed();
        });

        // Switching rules clears both inputs, because a typed amount means per envelope under one
        // rule and a total under the other.
        mTvNormalRedEnvelopeType.setOnClickListener(view -> {
            mRedEnvelopeRule = RedEnvelopeRule.EQUIVALENT; // 普通包
            refreshRedEnvelopeRuleView();
            clearMoneyInput();
        });

        mTvLuckyRedEnvelopeType.setOnClickListener(view -> {
            mRedEnvelopeRule = RedEnvelopeRule.RANDOM; //拼手气包
            refreshRedEnvelopeRuleView();
            clearMoneyInput();
        });

        mEtInputEnvelopeCount.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtils.isEmpty(s.toString())){
                    mTvInputEnvelopeCountHint.setVisibility(View.VISIBLE);

                }else {
                    mTvInputEnvelopeCountHint.setVisibility(View.GONE);
                }
                // A count change alters the total for EQUIVALENT, so the total is recomputed from
                // the current money text before the limits are checked.
                refreshMoneyInputView(mEtInputEnvelopeMoney.getText().toString());
                checkAndNoticeInput();
            }
        });
        mEtInputEnvelopeCount.setFilters(new InputFilter[]{new InputFilterMinMax(0, Integer.MAX_VALUE)});
        mTvInputEnvelopeCountHint.setOnClickListener(view -> {
            AtworkUtil.showInput(mActivity, mEtInputEnvelopeCount);
        });
        mRlInputGiveCount.setOnClickListener(view -> {
            AtworkUtil.showInput(mActivity, mEtInputEnvelopeCount);
        });

        mEtInputEnvelopeMoney.addTextChangedListener(new TextWatcherAdapter(){

            @Override
            public void afterTextChanged(Editable s) {
                String perMoneyInput = s.toString();
                LogUtil.e("afterTextChanged -> " + perMoneyInput);
                // A leading "." becomes "0.". More than two decimals are cut off, not rounded: for
                // "3.456", posDot is 1 and 5 - 1 - 1 = 3 > 2, so the substring ends at index 4,
                // giving "3.45".
                int posDot = perMoneyInput.indexOf(".");
                if (posDot == 0){//首位输入"."
                    perMoneyInput = "0" + perMoneyInput;
                }else if (posDot > 0) {
                    //不能超过两位小数
                    if (2 < perMoneyInput.length() - posDot - 1) {//有输入小数
                        int interceptIndex = posDot + 2 + 1;
                        perMoneyInput = perMoneyInput.substring(0, interceptIndex);
                    }
                }

                if (!mEtInputEnvelopeMoney.getText().toString().equals(perMoneyInput)) {
                    // The watcher is detached around setText so the rewrite does not re-enter it,
                    // and the cursor is moved to the end of the shortened text.
                    mEtInputEnvelopeMoney.removeTextChangedListener(this);
                    mEtInputEnvelopeMoney.setText(perMoneyInput);
                    mEtInputEnvelopeMoney.setSelection(perMoneyInput.length());
                    mEtInputEnvelopeMoney.addTextChangedListener(this);
                }
                if(StringUtils.isEmpty(perMoneyInput)){
                    mTvInputEnvelopeMoneyHint.setVisibility(View.VISIBLE);

                }else {
                    mTvInputEnvelopeMoneyHint.setVisibility(View.GONE);
                }
                refreshMoneyInputView(perMoneyInput);
                checkAndNoticeInputMoneyOver();
            }
        });
        mTvInputEnvelopeMoneyHint.setOnClickListener(view -> {
            AtworkUtil.showInput(mActivity, mEtInputEnvelopeMoney);
        });

        mRlInputMoney.setOnClickListener(view -> {
            AtworkUtil.showInput(mActivity, mEtInputEnvelopeMoney);
        });

        mTvGiveRedEnvelope.setOnClickListener(view -> {
            // Runs before the password dialog, so a total too small to give each envelope one
            // hundredth never reaches payment.
            if(checkInputPerMoneyIllegal()) return;
            giveRedEnvelope();
        });

    }

    private void clearMoneyInput() {
        // Clearing the count fires its watcher while the old money text is still there, and
        // clearing the money fires the money watcher. The final call recomputes from an empty
        // amount so the total ends at "0.00".
        mEtInputEnvelopeCount.setText("");
        mEtInputEnvelopeMoney.setText("");
        refreshMoneyInputView("");
    }

    private void refreshMoneyInputView(String perMoneyInput) {
        //总金额
        String giveMoneyShow = getGiveMoneyShow(perMoneyInput, false);
        mTvGiveMoneyTotal.setText(giveMoneyShow);

        //刷新钱数显示部分样式及发送红包按钮状态
        refreshMoneyViewStatus();
        refreshGiveMoneyBtnStatus();
    }



    private boolean checkInputPerMoneyIllegal() {
        // forReq true leaves out the multi-discussion multiplier, so this is one discussion's
        // total in hundredths. Example: RANDOM 0.05 over 10 envelopes gives 5 / 10 = 0 by long
        // division, so the dialog shows and true stops the send.
        long requestGiveMoney = getGiveMoney(true);
        int count = 0;
        if(SourceType.DISCUSSION == mSourceType){
            count = getInputCount();
        }else if(SourceType.USER == mSourceType){
            count = 1;
        }
        long eachEnvelopeMoney = requestGiveMoney / count;
        if(eachEnvelopeMoney < 1){
            String warn = getStrings(R.string.input_give_red_envelope_per_money_warn,  WalletHelper.getAssetCoinNameCompatible());
            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContent(warn)
                    .hideDeadBtn()
                    .show();
            return true;
        }
        return false;
    }

    /**
     * 检测是否超出额度和超出发送个数
     */
    private void checkAndNoticeInput() {
        // When the count toast fires, the money is recorded without a second toast, so one edit
        // yields at most one message.
        if(checkAndNoticeInputCount()){
            mLastInputMoney = Double.valueOf(getGiveMoneyShow(false));
            return;
        }
        checkAndNoticeInputMoneyOver();
    }

    /**
     * The balance check wins over the max-amount check, and either toast fires only if the total
     * rose since the last check, so deleting digits stays quiet. It returns whether a toast was
     * shown.
     */
    private boolean checkAndNoticeInputMoneyOver() {
        double giveMoney = Double.valueOf(getGiveMoneyShow(false));
        boolean isInputMoneyOver = true;
        if(getWalletAccount().mFortunes < giveMoney * 100 && mLastInputMoney < giveMoney) {
            toast(getStrings(R.string.wallet_balance_not_enough, ""));
        }else if(AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveAmount() < giveMoney && mLastInputMoney < giveMoney){
            toast(getStrings(R.string.red_envelope_give_amount_limit, AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveAmount()));
        } else {
            isInputMoneyOver = false;
        }
        mLastInputMoney = giveMoney;
        return isInputMoneyOver;
    }

    /**
     * The count is stored in a double field but compared as an int; the toast fires only when the
     * count rose past the configured max.
     */
    private boolean checkAndNoticeInputCount() {

        int inputCount = getInputCount();
        boolean isCountOver = false;
        if(AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveCount() < inputCount  && mLastInputCount < inputCount) {
            toast(getStrings(R.string.red_envelope_give_count_limit, AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveCount()));
            isCountOver = true;
        }
        mLastInputCount = inputCount;
        return isCountOver;
    }



    /**
     * The dialog shows the displayed total, which in multi mode covers all chosen discussions. The
     * entered password then goes to the remote call that matches the mode; the wrong-password
     * dialog reopens this method.
     */
    private void giveRedEnvelope() {
        InputPayPasswordDialogFragment inputPayPasswordDialogFragment = new InputPayPasswordDialogFragment();
        inputPayPasswordDialogFragment.setData(InputPayPasswordDialogFragment.Action.PAY, getGiveMoneyShow(false), "");
        inputPayPasswordDialogFragment.setOnPasswordInputDoneListener(password -> {
            inputPayPasswordDialogFragment.dismiss();
            if(GiveRedEnvelopeActivity.Mode.NORMAL == mMode) {
                giveRedEnvelopeRemote(password);
            }else if(GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS == mMode){
                giveMultiDiscussionsRedEnvelopeRemote(password);
            }
        });
        inputPayPasswordDialogFragment.show(getChildFragmentManager(), "inputPayPassword");
    }

    private void giveRedEnvelopeRemote(String payPassword) {
        mProgressDialogHelper.show(false);
        // getGiveMoney rounds rather than truncates: "12.34" times 100 is 1233.9999999999998 in
        // double, and Math.round gives 1234.
        long giveMoney = getGiveMoney(true);

        GiveRedEnvelopeRequestJson requestJson = GiveRedEnvelopeRequestJson.newInstance()
                .setRedEnvelopeRule(mRedEnvelopeRule)
                .setTotalMoney(giveMoney)
                .setPwd(payPassword);
        // Only DISCUSSION and USER set the count and target type; a user always gets one envelope.
        if(SourceType.DISCUSSION == mSourceType) {
            requestJson.setTotalNum(getInputCount());
            requestJson.setToType(ParticipantType.Discussion);
        }else if(SourceType.USER == mSourceType){
            requestJson.setTotalNum(1);
            requestJson.setToType(ParticipantType.User);
        }
        requestJson.setTo(mSourceInfo.mSourceId)
                .setToDomainId(mSourceInfo.mDomainId)
                .setToName(mSourceInfo.mName)
                .setRemark(getCongratulationsRemark());

        WalletService.giveRedEnvelope(requestJson, new BaseNetWorkListener<RedEnvelopeChatMessage>() {
            @Override
            public void onSuccess(RedEnvelopeChatMessage redEnvelopeChatMessage) {
                // The screen closes on the server's receipt of this message's send (the broadcast
                // whose id list contains its deliveryId), which may have come before this answer:
                // the message's status then tells it.
                mRedEnvelopeChatMessageSending = redEnvelopeChatMessage;
                if (ChatStatus.Sending != redEnvelopeChatMessage.chatStatus) {
                    handleSendReceipt();
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // Failure dismisses the progress through handlePayRemoteWarn, while success leaves
                // it shown until handleSendReceipt closes the screen.
                handlePayRemoteWarn(errorCode, errorMsg);
            }
        });
    }

    private void handlePayRemoteWarn(int errorCode, String errorMsg) {
        // The progress is dismissed before any dialog. The password error code opens a dialog
        // offering retry or recovery; every other code goes to the wallet-pay error handler.
        mProgressDialogHelper.dismiss();
        if(207006 == errorCode){ //密码错误
            alertInputPwdWrongDialog();
        }else {
            ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletPay, errorCode, errorMsg);
        }
    }

    private void giveMultiDiscussionsRedEnvelopeRemote(String password) {
        mProgressDialogHelper.show(false);
        // Sends one discussion's total with the chosen count and discussion list. Success closes
        // the screen right away, with no wait for a receipt broadcast.
        long giveMoney = getGiveMoney(true);

        WalletService.giveMultiDiscussionsRedEnvelope(GiveMultiDiscussionRedEnvelopeRequestJson.newInstance()
                        .setRedEnvelopeRule(mRedEnvelopeRule)
                        .setTotalMoney(giveMoney)
                        .setPwd(password)
                        .setTotalNum(getInputCount())
                        .setRemark(getCongratulationsRemark())
                        .setDiscussionList(mSelectedDiscussionList)
                , new BaseNetWorkListener<List<RedEnvelopeChatMessage>>() {
                    @Override
                    public void onSuccess(List<RedEnvelopeChatMessage> redEnvelopeChatMessages) {
                        handlePaySuccessfully();
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        handlePayRemoteWarn(errorCode, errorMsg);
                    }
                });
    }

    /**
     * The envelope's message was sent or refused: the screen closes once, saying which.
     */
    private void handleSendReceipt() {
        // The field is read and then cleared before branching; both callers only call this with it
        // set. Any status other than Sended counts as not sent, so that path shows the not-sent
        // toast and finishes.
        boolean sent = ChatStatus.Sended == mRedEnvelopeChatMessageSending.chatStatus;
        mRedEnvelopeChatMessageSending = null;
        if (sent) {
            handlePaySuccessfully();
            return;
        }
        mProgressDialogHelper.dismiss();
        toastOver(R.string.send_red_envelope_not_sent);
        finish();
    }

    private void handlePaySuccessfully() {
        // The progress and keyboard are dismissed first, then the success toast is shown and the
        // screen finishes.
        mProgressDialogHelper.dismiss();
        AtworkUtil.hideInput(getActivity());

        toastOver(R.string.send_red_envelope_successfully);
        finish();
    }

    private void alertInputPwdWrongDialog() {
        new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.input_password_wrong)
                .setBrightBtnText(R.string.input_again)
                .setDeadBtnText(R.string.find_back_password)
                .setClickBrightColorListener(atworkAlertInterface -> {
                    giveRedEnvelope();
                })
                .setClickDeadColorListener(atworkAlertInterface -> {
                    startActivity(WalletForcedSetPayPasswordActivity.getIntent(getActivity(), WalletForcedSetPayPasswordActivity.Action.FIND, null));
                })
                .show();
    }


    /**
     * 获取整型的给出的总金额用于请求
     * @return 总金额的long
     */
    private long getGiveMoney(boolean forReq) {
        //"金额 ",每包金额输入框数值
        return Math.round(Double.valueOf(getGiveMoneyShow(forReq)) * 100);
    }

    /**
     * 获取“每包/共”金额(根据包红包类型共*个数)
     * @return 总金额的字符串，用于展示
     */
    private String getGiveMoneyShow(boolean forReq) {
        // Uses the money field's current text.
        return getGiveMoneyShow(mEtInputEnvelopeMoney.getText().toString(), forReq);
    }

    /**
     * 获取总金额的字符串，用于展示
     * @param perMoney 每包金额输入框数值
     * @return 总金额的字符串，用于展示
     */
    private String getGiveMoneyShow(String perMoney, boolean forReq){
        // Empty, "0." and "0.0" short-circuit to "0.00" before parsing. Example: per 1.25 with
        // count 3 (EQUIVALENT) and 2 discussions gives 7.50 shown and 3.75 for the request. FLOOR
        // then cuts binary excess, so 0.1 × 3 = 0.30000000000000004 formats as "0.30".
        if(StringUtils.isEmpty(perMoney)
                || "0.".equals(perMoney)
                || "0.0".equals(perMoney)){
            return "0.00";
        }
        //"金额 ",每包金额输入框数值
        double sum = Double.valueOf(perMoney);
        if(SourceType.DISCUSSION == mSourceType && RedEnvelopeRule.EQUIVALENT == mRedEnvelopeRule){//普通群红包需要算个数
            int count = getInputCount();
            sum = sum * count;
        }
        if(!forReq && GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS == mMode){//多个群分别发包，每个群的红包金额相同
            sum = sum * mSelectedDiscussionList.size();
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String sumStr = decimalFormat.format(sum);

        return sumStr;
    }

    private int getInputCount() {
        String countStr = mEtInputEnvelopeCount.getText().toString();
        // An empty field counts as 0; non-numeric or out-of-range text makes Integer.valueOf throw
        // NumberFormatException.
        if(StringUtils.isEmpty(countStr)){
            return 0;
        }
        int count = Integer.valueOf(countStr);
        return count;
    }

    private String getCongratulationsRemark() {
        // A blank remark is replaced by WalletHelper's default congratulations, so the request
        // always carries text.
        if(StringUtils.isEmpty(mEtInputCongratulations.getText().toString())){
            return WalletHelper.getDefaultCongratulations();
        }
        return mEtInputCongratulations.getText().toString();
    }

    private WalletAccount getWalletAccount() {
        // Falls back to the locally shared account until updateMyWallet replaces it with the
        // remote one.
        if(null == mWalletAccount){
            mWalletAccount = PersonalShareInfo.getInstance().getWalletAccount(W6sKt.getCtxApp());
        }
        return  mWalletAccount;
    }

    @Override
    protected boolean onBackPressed() {
        // The screen closes on back regardless of the inputs.
        finish();
        return false;
    }
}
